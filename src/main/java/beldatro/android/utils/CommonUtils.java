/*
 * Downloads map images and raw bytes over HTTP, keeps the placeholder tiles and icons a map draws
 * with, and reports free and total storage space. Every download first passes its address through
 * toServiceHost, then goes either through the Apache HttpClient (getImage, getImageStream) or
 * through a connection opened by getInputStream (get, initBitmap, initDrawable). An instance's
 * image fields stay null until getBaseResource fills them. getNullImage then hands them out by map
 * type and zoom level. clearData recycles and nulls them, so getBaseResource must run again before
 * they are used.
 */
package beldatro.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import beldatro.android.map.KMap;

public class CommonUtils
{
	/**
	 * Placeholder images that getBaseResource downloads; the 6 and 7 in the names match the level
	 * limits checked in getNullImage.
	 */
	public static final String RESOURCE_NULL_TILE_SATELLITE_6_UNDER  = "http://tiles.example/TileResource/defaultImg/nodata_s6.png";
	public static final String RESOURCE_NULL_TILE_SATELLITE_7_UPPER  = "http://tiles.example/TileResource/defaultImg/nodata_s7.png";
	public static final String RESOURCE_NULL_TILE_ROAD_6_UNDER       = "http://tiles.example/TileResource/defaultImg/nodata_n6.png";
	public static final String RESOURCE_NULL_TILE_ROAD_7_UPPER       = "http://tiles.example/TileResource/defaultImg/nodata_n7.png";
	public static final String RESOURCE_DEFAULT_BG_128_URL           = "http://tiles.example/TileResource/defaultImg/default_tile_128.png";
	public static final String RESOURCE_DEFAULT_BG_256_URL           = "http://tiles.example/TileResource/defaultImg/default_tile_256.png";
	public static final String RESOURCE_PIN_URL                      = "http://tiles.example/TileResource/defaultImg/marker1.png";
	public static final String RESOURCE_BALLOON_URL                  = "http://tiles.example/TileResource/defaultImg/defaultBalloon.png";


	/**
	 * Addresses of the tile map resource XML files, one per map layer.
	 */
	public static final String ROADMAP_URL    = "http://tiles.example/TileResource/BaseMap/256/tilemapresource_hd_l14.xml";
	public static final String SATELLITE_URL  = "http://portal.example/TileResource/ServiceAir/256/tilemapresource_hd.xml";
	public static final String CADASTAL_URL   = "http://tiles.example/TileResource/CadastralMap/256/tilemapresource.xml";
	public static final String ELECTION_URL   = "http://portal.example/TileResource/ElectionMap/256/tilemapresource.xml";
	public static final String HYBRID_URL     = "http://tiles.example/TileResource/HybridMap/256/tilemapresource_hd_l14.xml";
	public static final String TRAFFIC_URL    = "http://portal.example/TileResource/Traffic/tilemapresource.xml";

	public static final String INNER_AUTHORIZATION_URL  = "http://tiles.example/TileResource/Auth.jsp";
	public static final String COMMMON_AUTHORIZATION_URL  = "http://portal.example/TileResource/AuthSDK.jsp";
	
	public static final String RP_URL  = "http://lbs.example/lbsportal/provider.jsp?coordtype=7";
	
	public static final String AUTH_INNER  = "auth_inner";
	public static final String AUTH_COMMON = "auth_common";
	public static final String AUTH_TYPE   = "authType";
	public static final String APP_ID = "appID";
	public static final String USER_KEY   = "userKey";

	/**
	 * Filled by getBaseResource and reset to null by clearData, so they are null before the first
	 * load and after clearing.
	 */
	public Bitmap NULL_IMAGE_SATELLITE_6_UNDER = null;
	public Bitmap NULL_IMAGE_SATELLITE_7_UPPER = null;
	public Bitmap NULL_IMAGE_ROAD_6_UNDER = null;
	public Bitmap NULL_IMAGE_ROAD_7_UPPER = null;
	/**
	 * Created last in getBaseResource, so it is set only when every download before it succeeded.
	 */
	public Bitmap NULL_IMAGE_DUMMY = null;
	public Bitmap DEFAULT_IMAGE = null;

	public Drawable MARKER_ICON = null;
	public Drawable BALLOON_ICON = null;

	/**
	 * The one host setting: when the system property "service.host" (host:port) is set, it takes
	 * the place of the address's scheme and host; unset, the address stays as it is.
	 */
	public static String toServiceHost( String address )
	{
		String host = System.getProperty("service.host");
		if( host == null )
			return address;
		int path = address.indexOf('/', address.indexOf("://") + 3);
		return "http://" + host + (path < 0 ? "" : address.substring(path));
	}

	/**
	 * Decodes the response body into a Bitmap with a fresh client that is shut down in finally;
	 * every exception and OutOfMemoryError reaches the caller unchanged.
	 */
	public static Bitmap getImage( String url ) throws Exception
	{
		HttpClient httpclient = null;

		try
		{
			URL uri = new URL(toServiceHost(url));
			HttpGet httpGet = new HttpGet(uri.toURI());
			httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute( httpGet );
			HttpEntity en = response.getEntity();
			// When the entity is not repeatable, BufferedHttpEntity reads the whole body into
			// memory, so decoding does not depend on the connection staying open.
			BufferedHttpEntity buffer = new BufferedHttpEntity( en );
			BufferedInputStream in = new BufferedInputStream( buffer.getContent() );

			// BitmapFactory returns null rather than throwing when the bytes are not a decodable
			// image, so callers can get null back.
			Bitmap baseImage = BitmapFactory.decodeStream( in );

			in.close();

			return baseImage;
		}
		catch( FileNotFoundException fe )
		{ throw fe; }
		catch( IOException ie )
		{ throw ie; }
		catch( Exception ee )
		{ throw ee; }
		catch( OutOfMemoryError oe )
		{ throw oe; }
		finally 
		{ if( httpclient != null ) httpclient.getConnectionManager().shutdown(); }
	}

	/**
	 * Returns the body as a stream even though the client is shut down in finally before the
	 * caller reads it. This relies on the BufferedHttpEntity holding the content in memory.
	 */
	public static InputStream getImageStream( String url ) throws Exception
	{
		HttpClient httpclient = null; 

		try
		{
			URL uri = new URL(toServiceHost(url));
			HttpGet httpGet = new HttpGet(uri.toURI());
			httpclient = new DefaultHttpClient();

			HttpResponse response = httpclient.execute( httpGet );
			HttpEntity en = response.getEntity();
			BufferedHttpEntity buffer = new BufferedHttpEntity( en );
			return buffer.getContent();
		}
		catch( FileNotFoundException fe )
		{ throw fe; }
		catch( IOException ie )
		{ throw ie; }
		catch( Exception ee )
		{ throw ee; }
		catch( OutOfMemoryError oe )
		{ throw oe; }
		finally 
		{ if( httpclient != null ) httpclient.getConnectionManager().shutdown(); }
	}

	/**
	 * Reads the whole response body into a byte array through a connection from getInputStream,
	 * which is disconnected in the outer finally whether reading succeeds or fails.
	 */
	public static byte[] get(String addr) throws Exception
	{
		HttpURLConnection conn = null;
		try
		{
			conn = getInputStream(addr);

			BufferedInputStream is = null;
			try
			{
				is = new BufferedInputStream(conn.getInputStream(), 2048);

				// A value of -1 means the server sent no length. In that case the loop reads until
				// end of stream; otherwise it stops after exactly that many bytes.
				int contentLen = conn.getContentLength();

				ByteArrayOutputStream data = new ByteArrayOutputStream(2048);
				byte[] b = new byte[2048];
				int offset = 0;
				int nRead = 0;
				for (; contentLen < 0 || offset < contentLen; )
				{
					// Never asks for more than the bytes still expected. With a length of 5000,
					// the reads are 2048, 2048 and then 904.
					int toRead = (contentLen < 0) ? 2048 : Math.min(2048, contentLen - offset);
					nRead = is.read(b, 0, toRead);
					if (nRead < 0)
					{
						// End of stream is normal only for an unknown length. With a known length,
						// it means the body was cut short, and an EOFException is thrown.
						if (contentLen < 0)
							break;
						throw new EOFException();
					}
					data.write(b, 0, nRead);
					offset += nRead;
				}

				is.close();
				return data.toByteArray();
			}
			catch (FileNotFoundException e)
			{
				throw e;
			}
			catch (IOException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw e;
			}
			catch (OutOfMemoryError e)
			{
				throw e;
			}
			finally
			{
				if (is != null) is.close();
			}
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Returns an already connected GET connection with 5-second connect and read timeouts. The
	 * caller owns it and must disconnect it, as get, initBitmap and initDrawable do.
	 */
	public static HttpURLConnection getInputStream(String address) throws Exception
	{
		URL url = new URL(toServiceHost(address));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.connect();
		return conn;
	}

	public static boolean externalMemoryAvailable()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Holding the block size in a long makes the product below a long multiply, so sizes over
		// 2 GB do not overflow int.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static long getTotalInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	public static long getAvailableExternalMemorySize()
	{
		// Returns -1 when external storage is not mounted, so callers must check for a negative
		// value before treating the result as bytes.
		if( externalMemoryAvailable() )
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		else
		{
			return -1;
		}
	}

	public static long getTotalExternalMemorySize()
	{
		if( externalMemoryAvailable() )
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Downloads each placeholder in order and stops at the first exception, returning false.
	 * Fields loaded before the failure keep their new bitmaps, and the later ones keep whatever
	 * they held before.
	 */
	public boolean getBaseResource( Context context )
	{
		try
		{
			NULL_IMAGE_ROAD_6_UNDER       = initBitmap( context, RESOURCE_NULL_TILE_ROAD_6_UNDER      );
			NULL_IMAGE_ROAD_7_UPPER       = initBitmap( context, RESOURCE_NULL_TILE_ROAD_7_UPPER      );
			NULL_IMAGE_SATELLITE_6_UNDER  = initBitmap( context, RESOURCE_NULL_TILE_SATELLITE_6_UNDER );
			NULL_IMAGE_SATELLITE_7_UPPER  = initBitmap( context, RESOURCE_NULL_TILE_SATELLITE_7_UPPER );
			DEFAULT_IMAGE                 = initBitmap( context, RESOURCE_DEFAULT_BG_256_URL          );  
			MARKER_ICON                   = initDrawable( context, RESOURCE_PIN_URL                   );
			BALLOON_ICON                  = initDrawable( context, RESOURCE_BALLOON_URL               );
			NULL_IMAGE_DUMMY =  Bitmap.createBitmap( 3, 3, Bitmap.Config.ALPHA_8 );
		}
		catch( Exception ee )
		{ return false; }

		return true;
	}

	/**
	 * Recycles every downloaded bitmap, including those inside the two drawables, and then drops
	 * the references so getNullImage returns null until the next load.
	 */
	public void clearData()
	{
		clearResource(NULL_IMAGE_ROAD_6_UNDER);  
		clearResource(NULL_IMAGE_ROAD_7_UPPER);  
		clearResource(NULL_IMAGE_SATELLITE_6_UNDER);
		clearResource(NULL_IMAGE_SATELLITE_7_UPPER);
		clearResource(DEFAULT_IMAGE               );
		clearResource(BALLOON_ICON                );
		clearResource(MARKER_ICON 				  ); 

		NULL_IMAGE_ROAD_6_UNDER       = null;
		NULL_IMAGE_ROAD_7_UPPER       = null;
		NULL_IMAGE_SATELLITE_6_UNDER  = null;
		NULL_IMAGE_SATELLITE_7_UPPER  = null;
		DEFAULT_IMAGE                 = null;
		BALLOON_ICON                  = null;
		MARKER_ICON 				  = null; 
	}

	private void clearResource(Bitmap resource)
	{
		if(resource != null && !resource.isRecycled())
		{
			@SuppressWarnings("unused")
			GabageMapTile gc = new GabageMapTile(resource);
			// clear on the weak wrapper recycles the bitmap it wraps; a bitmap that is already
			// recycled is skipped by the check above.
			gc.clear();
		}
	}

	/**
	 * Handles drawables made by initDrawable, which are always BitmapDrawable, so the cast holds
	 * for those fields.
	 */
	private void clearResource(Drawable drawable)
	{
		if(drawable != null)
		{
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			clearResource(bitmap);
			// Detaching the callback stops the drawable from keeping a reference to whatever view
			// it was last drawn in.
			drawable.setCallback(null);
		}
	}

	/**
	 * Builds a BitmapDrawable from a downloaded image. The stream and the connection are closed in
	 * finally on both success and failure.
	 */
	private Drawable initDrawable( Context context, String url ) throws IOException, Exception
	{
		InputStream is = null;
		Drawable baseImage = null;
		HttpURLConnection conn = null;
		try
		{
			conn = CommonUtils.getInputStream(url);
			is = conn.getInputStream();
			baseImage = new BitmapDrawable(is);
			DisplayMetrics metrics = new DisplayMetrics();
			// setToDefaults sets the default density, so the drawable is scaled for that density
			// rather than for the device screen.
			metrics.setToDefaults();
			((BitmapDrawable)baseImage).setTargetDensity(metrics);
			is.close();
		}
		catch (IOException e) 
		{ throw e; }
		catch (Exception e) 
		{ throw e; }
		finally
		{
			if (is != null) is.close();
			if (conn != null) conn.disconnect();
		}

		return baseImage;
	}


	/**
	 * Decodes a downloaded image. The result is null if the bytes are not an image, and that null
	 * is stored in the field without raising an error.
	 */
	private Bitmap initBitmap( Context context, String url ) throws IOException, Exception
	{
		InputStream is = null;
		Bitmap baseImage = null;
		HttpURLConnection conn = null;
		try
		{
			conn = CommonUtils.getInputStream(url);
			is = conn.getInputStream();
			baseImage = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e) 
		{ throw e; }
		catch (Exception e) 
		{ throw e; }
		finally
		{
			if (is != null) is.close();
			if (conn != null) conn.disconnect();
		}

		return baseImage;
	}

	/**
	 * Road map levels 0 to 5 get the "6 under" image and level 6 and up the "7 upper" one. Other
	 * map types switch at 7, so level 6 gets the road "7 upper" image but the satellite "6 under"
	 * one.
	 */
	public Bitmap getNullImage(int mapType, int level)
	{
		// map type 0 is the road map; any other type uses the satellite images
		if(mapType == KMap.ROAD_MAP)
			return  (level < 6 )? NULL_IMAGE_ROAD_6_UNDER :NULL_IMAGE_ROAD_7_UPPER;
		else	
			return  (level < 7 )? NULL_IMAGE_SATELLITE_6_UNDER : NULL_IMAGE_SATELLITE_7_UPPER;
	}

	/**
	 * A weak reference whose clear also recycles the bitmap it refers to.
	 */
	class GabageMapTile extends WeakReference<Bitmap>
	{
		public GabageMapTile(Bitmap referent) 
		{ super(referent); }

		@Override
		public void clear() 
		{ 
			// The referent must be read before super.clear(), because get() returns null once the
			// reference is cleared.
			Bitmap mapTile = get();

			super.clear();

			if(mapTile != null && !mapTile.isRecycled())
			{ mapTile.recycle(); mapTile = null; }
		}
	}
}
