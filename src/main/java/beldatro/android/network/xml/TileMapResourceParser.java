/*
 * Fetches and reads a tile map resource XML description. The constructor picks the address from a
 * server type, and getXMLData requests it with HTTP GET. It then pull-parses the stream as EUC-KR
 * and copies attributes of the recognised start tags into a TileMapResourceInfo. Setup or
 * unexpected failures return null. XML or read errors during parsing return whatever was filled in
 * so far.
 */
package beldatro.android.network.xml;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import beldatro.android.utils.CommonUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TileMapResourceParser {
	/**
	 * Stays empty when the constructor gets a server type outside 0 to 5.
	 */
	String mapResourceURL = "";

	public TileMapResourceParser(int serverType) {
		switch (serverType) {
		case 0:
			mapResourceURL = "http://tiles.example/TileResource/BaseMap/256/tilemapresource_hd_l14.xml";
			break;
		case 1:
			mapResourceURL = "http://overlay.example/TileResource/ServiceAir/256/tilemapresource_hd.xml";
			break;
		case 2:
			mapResourceURL = "http://tiles.example/TileResource/HybridMap/256/tilemapresource_hd_l14.xml";
			break;
		case 3:
			mapResourceURL = "http://overlay.example/TileResource/Traffic/tilemapresource.xml";
			break;
		case 4:
			mapResourceURL = "http://overlay.example/TileResource/ElectionMap/256/tilemapresource.xml";
			break;
		case 5:
			mapResourceURL = "http://tiles.example/TileResource/CadastralMap/256/tilemapresource.xml";
			break;
		}
	}

	// Tile Map Resource XML 데이터를
	public TileMapResourceInfo getXMLData() {
		HttpURLConnection conn = null;
		BufferedInputStream in = null;
		URL url;
		TileMapResourceInfo tileMapResourceInfo = null;

		try {
			url = new URL(CommonUtils.toServiceHost(mapResourceURL));
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			// Both timeouts are in milliseconds: 20 s to connect and 30 s per read.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.connect();

			XmlPullParserFactory parserCreator;

			try {
				// Created before the stream is opened, so the inner catches can still return a
				// partly or wholly unfilled object.
				tileMapResourceInfo = new TileMapResourceInfo();

				parserCreator = XmlPullParserFactory.newInstance();
				parserCreator.setNamespaceAware(true);
				XmlPullParser parser = parserCreator.newPullParser();
				in = new BufferedInputStream(conn.getInputStream());
				parser.setInput(in, "euc-kr");
				int parserEvent = parser.getEventType();
				// Index of the next TileSet element, counted in document order, so the first
				// TileSet is stored at index 0.
				int tileSetCount = 0;
				while (parserEvent != XmlPullParser.END_DOCUMENT) {

					switch (parserEvent) {

					case XmlPullParser.START_TAG:
						// Only START_TAG events are handled. A named attribute that is absent is
						// passed on as null.
						if (parser.getName().equals("TileMap")) {
							tileMapResourceInfo.setVersion(parser.getAttributeValue(null, "version"));
						} else if (parser.getName().equals("BoundingBox")) {
							// Attributes are read by position, so this depends on their order in
							// the document. A BoundingBox with fewer than four attributes throws
							// IndexOutOfBoundsException, which skips the inner catches and makes
							// the method return null.
							tileMapResourceInfo.setMinX(parser.getAttributeValue(0));
							tileMapResourceInfo.setMinY(parser.getAttributeValue(1));
							tileMapResourceInfo.setMaxX(parser.getAttributeValue(2));
							tileMapResourceInfo.setMaxY(parser.getAttributeValue(3));
						} else if (parser.getName().equals("Origin")) {
							// Also positional: the first two attributes are taken as the X and Y
							// origin.
							tileMapResourceInfo.setOriginX(parser.getAttributeValue(0));
							tileMapResourceInfo.setOriginY(parser.getAttributeValue(1));
						} else if(parser.getName().equals("TileFormat")) {
							tileMapResourceInfo.setWidth(parser.getAttributeValue(null, "width"));
							tileMapResourceInfo.setHeight(parser.getAttributeValue(null, "height"));
							tileMapResourceInfo.setNormalImageType(parser.getAttributeValue(null, "extension"));
							tileMapResourceInfo.setNormalMinLevel(parser.getAttributeValue(null, "minlevel"));
							tileMapResourceInfo.setNormalMaxLevel(parser.getAttributeValue(null, "maxlevel"));
						} else if(parser.getName().equals("TileSets")) {
							tileMapResourceInfo.setNormalProfile(parser.getAttributeValue(null, "profile"));
						} else if(parser.getName().equals("TileSet")) {
							tileMapResourceInfo.setTileSet(tileSetCount, parser.getAttributeValue(null, "units-per-pixel"));
							tileSetCount++;
						} else if(parser.getName().equals("HDResolution")) {
							tileMapResourceInfo.setHdProfile(parser.getAttributeValue(null, "profile"));
							tileMapResourceInfo.setHdImageType(parser.getAttributeValue(null, "extension"));
							tileMapResourceInfo.setHdMinLevel(parser.getAttributeValue(null, "minlevel"));
							tileMapResourceInfo.setHdMaxLevel(parser.getAttributeValue(null, "maxlevel"));
							tileMapResourceInfo.setHdCaseType(parser.getAttributeValue(null, "caseType"));
						}
						break;

					}

					// Advances to the next event. END_DOCUMENT ends the loop.
					parserEvent = parser.next();
					
				}

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit, including the null return, so the stream and connection are
			// released either way.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return tileMapResourceInfo;
	}
}
