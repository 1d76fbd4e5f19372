/*
 * Keeps decoded map tiles in two in-memory tables, base and extension, each keyed by "x:y", and
 * can mirror downloaded tile bytes into folders on storage split by map type, resolution and zoom
 * level. setMap and setExtensionMap decode bytes into the tables. getMap, existMap and their
 * extension variants read the tables, evicting recycled bitmaps, and fall back to checking for
 * files. setSaveExternalStorage must fill the path fields before any file work, and the
 * constructor calls it only when mapType >= 0 and caching is on. memoryRecycle runs
 * MemoryClearThread to shrink the file cache and a second thread that drops tiles outside the
 * bounds last set by setBoundsTile or setExtensionBoundsTile.
 */
package beldatro.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.utils.CommonUtils;
import beldatro.android.utils.FileIO;

public class MapManager {

	private Context mContext;

	private CommonUtils commonUtils;
	
	/**
	 * The base table may hold commonUtils.NULL_IMAGE_DUMMY for tiles that had no data. clear and
	 * deleteMapTile never recycle that shared bitmap. Hashtable calls are synchronized, so the
	 * trimming thread can remove entries while callers read.
	 */
	Hashtable<String, Bitmap> mapTableBase = new Hashtable<String, Bitmap>();
	Hashtable<String, Bitmap> mapTableExtension = new Hashtable<String, Bitmap>();
	
	boolean isLocalCaching = false;
	/**
	 * isHybrid is set only by setMapType, and only for HYBRID_MAP.
	 */
	boolean isHybrid = false;
	boolean isHDResolution = false;	
	boolean isExtension = false;
	private boolean isCadastral;
	/**
	 * setMap drops tiles whose resolution differs from this value, and so does the InputStream
	 * overload of setExtensionMap.
	 */
	int currentMapResolution;
	int mapType = -1;
	int extensionMapType = -1;
    /**
     * Byte budget for the file cache, 4 MiB (4194304 bytes) by default. clearCache starts trimming
     * above 80% of it (3355443 bytes), and deleteLocalData trims until usage is below 60%.
     */
    long avaliableMemorySize = 4*1024*1024;
	
	/**
	 * Formats the zoom level with two digits to name the zoom folder, e.g. 7 gives "07".
	 */
	NumberFormat zoomlevelFormat = new DecimalFormat("00");
	int currentZoomlevel = 0;
	private String pathCadastralMap = "";

	// 로컬 경로
	String pathRoadMap = "";
	String pathSatelliteMap = "";
	String pathHybridMap = "";
	
		
	/**
	 * File paths are built as root + type folder + "normal/" or "hd/" + zoom folder + "/" + "x_y".
	 * For example, a road tile 12,34 at normal resolution and zoom 7 is looked up under
	 * ROAD/normal/07/12_34.
	 */
	String pathRootDirectory = "";
	
    // 외부 저장소 경로
    final String externalDirectoryName = "KMap/";
    // 로컬(내부) 저장소 경로
    final String internalDirectoryName = "localdata/";
    final String roadMapDirectoryName = "ROAD/";
    final String satelliteMapDirectoryName = "SATELLITE/";
    final String hybridMapDirectoryName = "HYBRID/";
    final String cadastralMapDirectoryName = "CADASTRAL/";
    final String postfixNormal = "normal/";
    final String postfixHD = "hd/";
    
	/**
	 * 지도 크기
	 */
	int mapSize = 0;
	
	/**
	 * Sequence bounds copied in setBoundsTile. deleteLocalData does nothing while these are null.
	 */
	Pixel baseOriPixel = null;
	Pixel baseBndPixel = null;
	Pixel extensionOriPixel = null;
	Pixel extensionBndPixel = null;
	
	MemoryClearThread memoryClearThread;
	
	/**
	 * baseOpt decodes to RGB_565, with no alpha and 2 bytes per pixel. extensionOpt decodes to
	 * ARGB_4444, which keeps transparency, and is used only by the InputStream overload of
	 * setExtensionMap.
	 */
	BitmapFactory.Options baseOpt;
	BitmapFactory.Options extensionOpt;
	
	public MapManager(Context context, CommonUtils commonUtils, int mapType,
			int zoomlevel, boolean saveToExternalStorage,
			boolean localCaching, int mapSize) {
		// The thread is created here but not started; memoryRecycle starts it.
		this.memoryClearThread = new MemoryClearThread();
		// Keeps the application context, so the manager does not hold on to a shorter-lived
		// context passed in.
		this.mContext = context.getApplicationContext();
		this.mapType = mapType;
		this.currentZoomlevel = zoomlevel;
		this.isLocalCaching = localCaching;
		this.mapSize = mapSize;
		this.commonUtils = commonUtils;
		
		baseOpt = new BitmapFactory.Options();
		baseOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		extensionOpt = new BitmapFactory.Options();
		extensionOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		
		// If this check fails, the path fields stay empty strings until setSaveExternalStorage is
		// called.
		if(mapType >= 0 && localCaching) {
			// Must run before initCaching, because it fills the paths that initCaching creates.
			setSaveExternalStorage(saveToExternalStorage);
			memoryClearThread.setPriority(Thread.MIN_PRIORITY);
			initCaching();
		}
	}

	private void initCaching() {
		// Creates the normal and hd folders for the road, satellite and hybrid types; cadastral
		// folders are not created here.
		FileIO.checkFolder(pathRoadMap + postfixNormal);
		FileIO.checkFolder(pathRoadMap + postfixHD);
		FileIO.checkFolder(pathSatelliteMap + postfixNormal);
		FileIO.checkFolder(pathSatelliteMap + postfixHD);
		FileIO.checkFolder(pathHybridMap + postfixNormal);
		FileIO.checkFolder(pathHybridMap + postfixHD);
	}

	/**
	 * 메모리에서 Map 이미지 가져오기
	 * 
	 * @param Sequence X 축 시퀀스번호
	 * @param Sequence Y 축 시퀀스번호
	 * @return 조합된 Map 이미지
	 * 
	 */
	public Bitmap getMap(int xSequence, int ySequence) {
		// A bitmap that was recycled elsewhere counts as missing and is evicted, so a later
		// existMap reports a miss instead of handing out an unusable image.
		Bitmap map = mapTableBase.get(xSequence + ":" + ySequence);
		
		if(map != null && map.isRecycled()) {
			mapTableBase.remove(xSequence + ":" + ySequence);
			map = null;
		}
		
		if (map != null)
			return map;
		else
			return null;
	}

	/**
	 * Map 이미지를 메모리에 저장
	 * 
	 * @param Sequence X 축 시퀀스번호
	 * @param Sequence Y 축 시퀀스번호
	 * @param 추가된 Map 이미지
	 * 
	 */
	public void setMap(int sequenceX, int sequenceY, byte[] baseMap,
			byte[] hybridMap, int mapType, int resolution) {
		// Skips tiles whose type or resolution differs from the current settings, such as replies
		// that arrive after setMapType or setMapResolution changed them.
		if(!(mapType != this.mapType || resolution != currentMapResolution)) {
			// A null payload stores the dummy image, so existMap then returns 0 and the tile is
			// treated as present.
			if (baseMap == null) {
				mapTableBase.put(sequenceX + ":" + sequenceY,
						commonUtils.NULL_IMAGE_DUMMY);
				return;
			}
			String fileName = sequenceX + "_" + sequenceY;
			String basePath = "";
			// Any type other than ROAD_MAP, hybrid included, saves its base bytes under the
			// satellite folder.
			if (this.mapType == KMap.ROAD_MAP) 
				basePath = pathRoadMap;				
			else
				basePath = pathSatelliteMap;
			
			if (isHDResolution) {
				basePath += postfixHD;	
			} else {
				basePath += postfixNormal;					
			}
			
			if (this.isLocalCaching && baseMap != null) {
				// The raw bytes are written before decoding, so the file exists even if every
				// decode attempt fails.
				FileIO.fileSave(basePath, zoomlevelFormat.format(currentZoomlevel), fileName, baseMap);
			}
			
			Bitmap targetBitmap = null;
			// 디코딩시 실패시 3번 재시도
			for (int i = 0; i < 3; i++) {
				try {
					targetBitmap = BitmapFactory.decodeByteArray(baseMap, 0, baseMap.length, baseOpt);
				} catch (Error err) {
					// Do nothing
				} catch (Exception e) {
					// Do nothing
				}
				if (targetBitmap != null) {
					// In hybrid mode the overlay is drawn onto the base and its bytes are saved
					// under the HYBRID folder. If the overlay is missing, the base is recycled and
					// nothing is stored.
					if (isHybrid) {
						if (hybridMap != null) {
							Bitmap hybridMapImg = BitmapFactory.decodeByteArray(hybridMap, 0, hybridMap.length, baseOpt);
							targetBitmap = imageMerge(targetBitmap, hybridMapImg);
							if (isHDResolution) {
								basePath = pathHybridMap + postfixHD;
							} else {
								basePath = pathHybridMap + postfixNormal;				
							}
							if( this.isLocalCaching && hybridMap != null) {
								FileIO.fileSave(basePath,zoomlevelFormat.format(currentZoomlevel), fileName, hybridMap);
							}
						} else {
							if(targetBitmap != null) {
								targetBitmap.recycle();
							}
							targetBitmap = null;
						}
						
					}
					
					// Checked again after decoding, so a tile decoded while setMapType switched
					// the type is recycled and not stored.
					if(mapType != this.mapType) {
						if(targetBitmap != null) {
							targetBitmap.recycle();
						}
						return;
					}
					if(targetBitmap != null)
						mapTableBase.put(sequenceX + ":" + sequenceY, targetBitmap);
					break;
				}

			}
		}
	}

	/**
	 * Canvas needs a mutable bitmap, so the base is copied with baseOpt's config. Both inputs are
	 * recycled, and callers must not use them afterwards. If either input is null, the inputs are
	 * left untouched and null is returned.
	 */
	private Bitmap imageMerge(Bitmap basMpImage, Bitmap hybMpImage) {
		Bitmap baseMap = null;
		if (basMpImage != null && hybMpImage != null) {
			baseMap = basMpImage.copy(baseOpt.inPreferredConfig,
					true);
			
			basMpImage.recycle();
			Canvas canvas = new Canvas(baseMap);
			Paint paint = new Paint();
			canvas.drawBitmap(hybMpImage, 0, 0, paint);
			hybMpImage.recycle();
			return baseMap;
		}
		return null;
	}

	/**
	 * Sequence 번호에 해당하는 Map 이미지가 존재하는 지 확인
	 * 
	 * @param Sequence X 축 시퀀스번호
	 * @param Sequence Y 축 시퀀스번호
	 * @return 0 이면 메모리 캐시에 존재한다. 1 가 반환시 로컬에 파일로 존재한다.
	 * 			-1 에 경우, 없는 타일 임 
	 * 
	 */
	public int existMap(int xSequence, int ySequence, boolean isBase) {
		// Returns 0 for a tile in memory, 1 for a tile on file at the current zoom, and -1
		// otherwise. isBase is passed on as getExistFile's hybrid argument, so true checks the
		// HYBRID folder.
		Bitmap map = mapTableBase.get(xSequence + ":" + ySequence);
		if(map != null && map.isRecycled()) {
			map = null;
			mapTableBase.remove(xSequence + ":" + ySequence);
		}
		if (map != null) {
			return 0;
		}
		if (getExistFile(xSequence, ySequence, currentZoomlevel, isBase)) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * The file fallback looks only in the cadastral folder, through getExistExtentionFile.
	 */
	public int existExtensionMap(int xSequence, int ySequence) {
		Bitmap map = mapTableExtension.get(xSequence + ":" + ySequence);
		if(map != null && map.isRecycled()) {
			map = null;
			mapTableExtension.remove(xSequence + ":" + ySequence);
		}
		if(map != null) {
			return 0;
		}
		if(getExistExtentionFile(xSequence, ySequence, currentZoomlevel)) {
			return 1;
		} else {
			return -1;
		}
	}
	
	/**
	 * Check for file exists in extension storage
	 * 
	 * @param row
	 * @param column
	 * @param zoomLevel
	 * @return zoomlevel/row_column file exists or not 
	 * 			TRUE if exists
	 */
	private boolean getExistExtentionFile(int row, int column, int zoomLevel) {
		String fileName = row + "_" + column;
		String path = pathCadastralMap;
		if (isHDResolution) {
			path += postfixHD;
		} else {
			path += postfixNormal;
		}	
		// For example, zoom 9, HD resolution and tile 3,4 give the path CADASTRAL/hd/09/3_4.
		path = path + zoomlevelFormat.format(zoomLevel) + "/";	// zoomlevel folder name
		String filePath = path + fileName;						// file path + name
		
		return FileIO.getExistFile(filePath);
	}

	/**
	 * Check for file exists in base or hybrid storage
	 * 
	 * @param row
	 * @param column
	 * @param zoomLevel
	 * @param hybrid
	 * @return TRUE if exists
	 */
	private boolean getExistFile(int row, int column, int zoomLevel, boolean hybrid) {
		String fileName = row + "_" + column;
		String path = "";
		// The folder follows the current mapType, but the hybrid flag overrides it with the HYBRID
		// folder.
		if (mapType == KMap.ROAD_MAP) path = pathRoadMap;
		else path = pathSatelliteMap;

		if (hybrid) path = pathHybridMap;
		
		if (isHDResolution) {
			path += postfixHD;
		} else {
			path += postfixNormal;
		}	
		path = path + zoomlevelFormat.format(zoomLevel) + "/";
		String filePath = path + fileName;
		return FileIO.getExistFile(filePath);
	}
	

	/**
	 * 
	 * public method for getting data from local
	 * 
	 * */
	
	public byte[] getLocalData(int row, int column, int mapType) {
		// The folder is chosen by the mapType argument rather than the current type, while the
		// zoom folder comes from currentZoomlevel.
		String fileName = row + "_" + column;
		String path = null;
		if(mapType == KMap.ROAD_MAP) path = pathRoadMap;
		else if(mapType == KMap.SATELLITE_MAP) path = pathSatelliteMap;
		else if(mapType == KMap.HYBRID_MAP) path = pathHybridMap;
		else if(mapType == KMap.CADASTRAL_MAP) path = pathCadastralMap;
		if (isHDResolution) {
			path += postfixHD;
		} else {
			path += postfixNormal;
		}	
		path = path + zoomlevelFormat.format(currentZoomlevel) + "/";
		String filePath = path + fileName;

		byte[] data = FileIO.fileRead(filePath);
		if (data != null) {
			return data;
		}
		return null;
	}

	/**
	 * Same eviction of recycled bitmaps as getMap, applied to the extension table.
	 */
	public Bitmap getExtensionMap(int xSequence, int ySequence) {
		Bitmap map = mapTableExtension.get(xSequence + ":" + ySequence);
		if(map != null && map.isRecycled()) {
			mapTableExtension.remove(xSequence + ":" + ySequence);
			map = null;
		}
		if(map != null) {
			return map;
		} else {
			return null;
		}
	}

	/**
	 * 추가정보 이미지
	 * 
	 * @param Sequence X 축 시퀀스번호
	 * @param Sequence Y 축 시퀀스번호
	 * @param 추가된 Map 이미지
	 * 
	 */
	public void setExtensionMap(int sequenceX, int sequenceY, byte[] mapData
			,int mapType, int resolution ) {
		// The isCadastral field is reset on every call. Only cadastral data gets a folder and the
		// hd postfix, and only cadastral bytes are saved. These bytes are decoded with baseOpt,
		// and unlike the stream overload there is no type or resolution check.
		if (mapData == null)
			return;
		
		String fileName = sequenceX + "_" + sequenceY;
		
		String basePath = "";
		isCadastral = false;
		if (mapType == KMap.CADASTRAL_MAP) {
			basePath = pathCadastralMap;
			isCadastral = true;
		} 
		
		if (isHDResolution && isCadastral) {
			basePath += postfixHD;
			Log.d("hts", "postfixHD : " + basePath );
		} else {
			basePath += postfixNormal;
			Log.d("hts", "postfixNormal : " + basePath );		
		}
		
		Bitmap extensionMapImage = BitmapFactory.decodeByteArray(mapData, 0,
				mapData.length, baseOpt);
		if (extensionMapImage != null)
			mapTableExtension.put(sequenceX + ":" + sequenceY,
					extensionMapImage);
		
		if (this.isLocalCaching && isCadastral)
			FileIO.fileSave(basePath,zoomlevelFormat.format(currentZoomlevel), fileName, mapData);
	}


	/**
	 * Returns the live base table, not a copy, so changes made through it change the cache.
	 */
	public Hashtable<String, Bitmap> getMapinfo() {
		return mapTableBase;
	}

	/**
	 * 지도 Level 변경
	 * 
	 * */
	public void levelChange(int zoom) {
		// Tile keys carry no zoom level, so every cached tile is dropped when the zoom changes.
		currentZoomlevel = zoom;
		clearAllMap();
	}

	/**
	 * 메모리에 있는 모든 지도 삭제
	 * 
	 * */
	public void clearAllMap() {
		clearBaseMap();
		clearExtensionMap();
	}

	/**
	 * baseMap 삭제
	 * */
	public void clearBaseMap() {
		clear(mapTableBase);
	}

	/**
	 * ExtensionMap 삭제
	 * */
	public void clearExtensionMap() {
		clear(mapTableExtension);
		isExtension = false;
	}

	private void clear(Hashtable<String, Bitmap> map) {
		// Interrupts the trimming thread first; its loop checks isInterrupted, so it stops after
		// its current pass.
		if (memoryClearThread != null) {
			memoryClearThread.interrupt();
		}
		if(map.size() > 0) {
			// Keys are copied to an array so entries can be removed without iterating the live key
			// set. The shared dummy is removed but not recycled.
			Object[] setKey = map.keySet().toArray();
			for (int i = 0; i < setKey.length; i++) {
				Bitmap image = map.remove((String) setKey[i]);
				if(image != null) {
					if(image != commonUtils.NULL_IMAGE_DUMMY) {
						image.recycle();
					}
				}
			}
			map.clear();
		}		
	}

	/**
	 * 로컬 데이터 저장 경로지정
	 * */
	public void setSaveExternalStorage(boolean useExternalStorage) {
		if(useExternalStorage) {
			// If external storage is not mounted, caching is turned off, but the paths still point
			// at external storage.
			pathRootDirectory = Environment.getExternalStorageDirectory() + "/" + externalDirectoryName;
			if (!Environment.getExternalStorageState().equalsIgnoreCase(
					Environment.MEDIA_MOUNTED)) {
				setLocalCaching(false);
			}
		} else {
			pathRootDirectory = mContext.getFilesDir() + "/" + internalDirectoryName; 
		}
		// 로드맵 경로 지정
		pathRoadMap = pathRootDirectory + roadMapDirectoryName;

		// 위성사진 경로 지정
		pathSatelliteMap = pathRootDirectory + satelliteMapDirectoryName;
		
		// 혼합지도 경로 지정
		pathHybridMap = pathRootDirectory + hybridMapDirectoryName;
		
		pathCadastralMap = pathRootDirectory + cadastralMapDirectoryName;
	}
	
	public void setLocalCaching(boolean isLocalCaching) {
		// Turning caching on creates the tile folders under the current paths, so those paths must
		// already be set.
		this.isLocalCaching = isLocalCaching;
		if (isLocalCaching)
			initCaching();
	}

	/**
	 * Frees disk space in two phases. The first deletes whole zoom folders from one end of the
	 * listing, chosen by which side the current zoom sits on, until usage is below 60% of the
	 * budget. If that phase stops early, the second trims rows or columns of the current zoom
	 * folder.
	 */
	private void deleteLocalData(String basePath, String currentZoomLevel) {
		if (baseOriPixel == null || baseBndPixel == null)
			return;

		long usingMemory;
		usingMemory = FileIO.checkFolderSize(basePath);
		boolean opPrimary = true;
		while (opPrimary) {
			File[] files = FileIO.getListFiles(basePath, true);
			int currentZoomLevelIndex = -1;
			for (int i = 0; i < files.length; i++) {
				String tmpDirectory = files[i].getName();
				if (currentZoomLevel.equalsIgnoreCase(tmpDirectory)) {
					currentZoomLevelIndex = i;
				}
			}
			// Stops the first phase when the current zoom folder is not in the listing, or is the
			// only folder left.
			if (currentZoomLevelIndex == -1 || files.length == 1)	// main zoom index가 existFolder outer이거나 전체 zoomlevel의 수가 1이하일 경우 종료
				break;
			// Example: with 6 folders the threshold is max(6/2-1, 1) = 2. At index 3 the first
			// folder is deleted; at index 1 the last one is.
			if (currentZoomLevelIndex >= Math.max(files.length / 2 - 1, 1)) {
				FileIO.folderDelete(files[0].getAbsolutePath(), true);
			} else if (currentZoomLevelIndex < Math.max(files.length / 2 - 1, 1)) {
				FileIO.folderDelete(files[files.length - 1].getAbsolutePath(), true);
			}
			usingMemory = FileIO.checkFolderSize(basePath);
			float localMemoryUsage = (float) usingMemory / avaliableMemorySize;
			if (localMemoryUsage < 0.6f) {
				opPrimary = false;
			}
		}

		// Returns when the first phase reached the target. Otherwise the phase broke out and
		// opPrimary is still true, so the second phase runs.
		if (!opPrimary)					// 위에서 메모리 정리 완료 후 opPrimary flag가 false가 되었으면 zoom level 수도 2이상이라는 의미임..
			return;

		if (baseOriPixel != null && baseBndPixel != null) {
			while (opPrimary) {
				File[] files = FileIO.getListFiles(basePath + currentZoomLevel + "/", false);
				if (files.length < 1)
					break;
				// Bounding box of the tile file names, each parsed as "x_y".
				int left = Integer.MAX_VALUE;
				int right = Integer.MIN_VALUE;
				int top = Integer.MAX_VALUE;
				int bottom = Integer.MIN_VALUE;
				for (int i = 0; i < files.length; i++) {
					String tmpFileName = files[i].getName();
					StringTokenizer st = new StringTokenizer(tmpFileName, "_");
					int posX = Integer.parseInt(st.nextToken());
					int posY = Integer.parseInt(st.nextToken());
					if (posX < left)
						left = posX;	// 가장 최소의 col
					if (posX > right)
						right = posX;	// 가장 최대의 col
					if (posY < top)
						top = posY;		// 가장 최소의 row
					if (posY > bottom)
						bottom = posY;	// 가장 최대의 row
				}
				
				// 일정량의 영역을 벗어난 테두리 부분의 영역을 지우기 위해 baseOriPixel, basBndPixel 영역과의 거리값을 구한다.
				int leftDistance = Math.abs(baseOriPixel.getX().intValue() - left);
				int rightDistance = Math.abs(baseBndPixel.getX().intValue() - right);
				int topDistance = Math.abs(baseOriPixel.getY().intValue() - top);
				int bottomDistance = Math.abs(baseBndPixel.getY().intValue() - bottom);
				
				if (Math.max(leftDistance, rightDistance) > Math
						.max(topDistance, bottomDistance)) {
					if (leftDistance > rightDistance) {
						files = FileIO.getListFiles(basePath + currentZoomLevel
								+ "/", new SearchFilter(left + "_"));
						for (int i = 0; i < files.length; i++) {
							// usingMemory is reduced by the sizes of the deleted files instead of
							// rescanning the folder.
							usingMemory -= files[i].length();
							FileIO.fileDelete(files[i].getAbsolutePath());
						}
					} else {
						files = FileIO.getListFiles(basePath + currentZoomLevel
								+ "/", new SearchFilter(right + "_"));
						for (int i = 0; i < files.length; i++) {
							usingMemory -= files[i].length();
							FileIO.fileDelete(files[i].getAbsolutePath());
						}
					}
				} else {
					if (topDistance > bottomDistance) {
						files = FileIO.getListFiles(basePath + currentZoomLevel
								+ "/", new SearchFilter("_" + top));
						for (int i = 0; i < files.length; i++) {
							usingMemory -= files[i].length();
							FileIO.fileDelete(files[i].getAbsolutePath());
						}
					} else {
						files = FileIO.getListFiles(basePath + currentZoomLevel
								+ "/", new SearchFilter("_" + bottom));
						for (int i = 0; i < files.length; i++) {
							usingMemory -= files[i].length();
							FileIO.fileDelete(files[i].getAbsolutePath());
						}
					}
				}
				float localMemoryUsage = (float) usingMemory
						/ avaliableMemorySize;
				if (localMemoryUsage < 0.6f) {
					opPrimary = false;
				}
			}
		}
	}
	
	public void setSavingSize(int value) {
		// Converts megabytes to bytes. The long literals keep the product from overflowing int,
		// e.g. 50 gives 52428800.
		avaliableMemorySize = value * 1024L * 1024L;
	}
	
	public void clearLocalData(int mapType) {
		String path = null;
		if(mapType == KMap.ROAD_MAP) path = pathRoadMap;
		else if(mapType == KMap.SATELLITE_MAP) path = pathSatelliteMap;
		else if(mapType == KMap.HYBRID_MAP) path = pathHybridMap;
		else if(mapType == KMap.CADASTRAL_MAP) path = pathCadastralMap;
		
		// An unknown type deletes nothing.
		if(path == null) return;
		FileIO.folderDelete(path, false);
	}

	public void clearLocalDataAll() {
		FileIO.folderDelete(pathRoadMap, false);
		FileIO.folderDelete(pathSatelliteMap, false);
		FileIO.folderDelete(pathHybridMap, false);
		FileIO.folderDelete(pathCadastralMap, false);
	}
	
	/**
	 * 기본 타일의 시퀀스 정보 설정(화면에 지도가 보여지고 있지않을 때 지도 타일들을 메모리에서 지우기 위해 사용)
	 * @param oriPixel
	 * @param bndPixel
	 */
	public void setBoundsTile(Pixel oriPixel, Pixel bndPixel) {
		// Stores new Pixel objects built from the arguments. A Java thread that has terminated
		// cannot be restarted, so a new one is made.
		baseOriPixel = new Pixel(oriPixel.getX(), oriPixel.getY());
		baseBndPixel = new Pixel(bndPixel.getX(), bndPixel.getY());
		synchronized (memoryClearThread) {
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
			}
			memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
		}
	}

	public void setExtensionBoundsTile(Pixel oriPixel, Pixel bndPixel) {
		extensionOriPixel = new Pixel(oriPixel.getX(), oriPixel.getY());
		extensionBndPixel = new Pixel(bndPixel.getX(), bndPixel.getY());
		// Setting isExtension makes memoryRecycle trim the extension table as well, until
		// clearExtensionMap resets it.
		isExtension = true;
		synchronized (memoryClearThread) {
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
				memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
			}
			memoryClearThread.setExtensionDataSet(extensionOriPixel,
					extensionBndPixel);
		}
	}
	
	public void setMapType(int mapType) {
		this.mapType = mapType;
		if (mapType == KMap.HYBRID_MAP)
			isHybrid = true;
		else
			isHybrid = false;
	}

	public void setExtensionMapType(int mapType) {
		this.extensionMapType = mapType;
	}

	public void setMapResolution(int resolution) {
	
		// Any value other than the three listed leaves isHDResolution as it was. Only base tiles
		// are cleared; extension tiles stay.
		currentMapResolution = resolution;
		switch (resolution) {
		case KMap.HD_RESOLUTION:
			isHDResolution = true;			
			break;
		case KMap.NORMAL_SMALL_FONT:
		case KMap.NORMAL_BIC_FONT:
			isHDResolution = false;			
			break;		
		}
		clearBaseMap();
	}
	
	/**
	 * 메모리상에 쌓여있는 지도타일 삭제(화면에 지도가 보여지고 있지않을 때 사용하면 좋음) 
	 */
	public void memoryRecycle() {
		synchronized (memoryClearThread) {
			// A terminated thread is replaced and given the current bounds, but it is not started
			// until the next call. A thread in the NEW state is started, and a running one is left
			// alone.
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
				memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
				if(isExtension) memoryClearThread.setExtensionDataSet(extensionOriPixel, extensionBndPixel);
			} else if(memoryClearThread.getState() == Thread.State.NEW) {
				memoryClearThread.start();
			}
		}
		
		// Trimming the tables runs on a separate thread so this call returns at once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (baseOriPixel != null && baseBndPixel != null) {
					deleteMapTile(baseOriPixel, baseBndPixel, mapTableBase);
				}
				if (isExtension) {
					if (extensionOriPixel != null && extensionBndPixel != null) {
						deleteMapTile(extensionOriPixel, extensionBndPixel, mapTableExtension);
					}									
				}
			}
		}).start();
	}
	
	/**
	 * 정해진 영역을 벗어난 타일들만 삭제하기 위한 메소드(화면에 지도가 보여지고 있지않을 때 사용하면 좋음) 
	 * @param oriPixel
	 * @param bndPixel
	 * @param map
	 */
    private void deleteMapTile(Pixel oriPixel, Pixel bndPixel, Hashtable<String, Bitmap> map) {
    	// Keys are taken as a snapshot. Tiles outside the inclusive rectangle are removed first
    	// and recycled afterwards, skipping the dummy and bitmaps already recycled. Example: with
    	// x in 3..5 and y in 2..4, "6:3" is removed and "5:4" is kept.
    	Object[] setKey = map.keySet().toArray();
    	ArrayList<Bitmap> removedBitmaps = new ArrayList<Bitmap>();
    	int minX = oriPixel.getX().intValue();
    	int maxX = bndPixel.getX().intValue();
    	int minY = oriPixel.getY().intValue();
    	int maxY = bndPixel.getY().intValue();
    	System.gc();
    	for(int i = 0; i < setKey.length; i++) {
    		String key = (String)setKey[i];
    		StringTokenizer st = new StringTokenizer(key,":");
    		int x = Integer.parseInt(st.nextToken());
    		int y = Integer.parseInt(st.nextToken());
    		if(x < minX || x > maxX || y < minY || y > maxY) {
    			Bitmap image = map.remove(key);
    			removedBitmaps.add(image);
    		}
    	}
    	for(int i = 0; i < removedBitmaps.size(); i++) {
    		Bitmap bmp = removedBitmaps.get(i);
    		if(bmp != null && !bmp.isRecycled()) {
    			if(bmp != commonUtils.NULL_IMAGE_DUMMY) {    				
    				bmp.recycle();
    			}
    		}
    	}
    	removedBitmaps.clear();
	}
    
    public void setExtensionMap(int sequenceX, int sequenceY, InputStream in, int mapType, int resolution) {
		if (in == null)
			return;
		// Here the type is compared with extensionMapType, not mapType, and the decoded tile is
		// kept only in memory, never written to a file.
		if(!(extensionMapType != mapType || resolution != currentMapResolution)) {
			
			Bitmap extensionMapImage = BitmapFactory.decodeStream(in, null,
					extensionOpt);
			if (extensionMapImage != null)
				mapTableExtension.put(sequenceX + ":" + sequenceY,
						extensionMapImage);
		}
		
    }
	
	
	/**
	 * Matches tile file names of the form "x_y": a part ending in "_" selects a column, any other
	 * part selects a row.
	 */
	class SearchFilter implements FilenameFilter {
		String searchPart;

		SearchFilter(String searchPart) {
			this.searchPart = searchPart;
		}

		@Override
		public boolean accept(File dir, String filename) {
			// A part ending in "_" is matched as a prefix, otherwise as a suffix.
			return searchPart.endsWith("_") ? filename.startsWith(searchPart) : filename.endsWith(searchPart);
		}
	}

	/**
	 * A single trimming pass over the file cache. Its cache paths are computed from the outer
	 * mapType and resolution when setDataSet runs, so they reflect the settings at that moment.
	 */
	class MemoryClearThread extends Thread {
		String localCachePathBase;
		String localCachePathHybrid;
		Pixel baseOriPixel = null;
		Pixel baseBndPixel = null;
		Pixel extensionOriPixel = null;
		Pixel extensionBndPixel = null;
		ArrayList<String> localCacheFiles;

		boolean isStop = false;

		boolean isExtension = false;

		public MemoryClearThread() {

		}

		public void setDataSet(Pixel oriPixel, Pixel bndPixel) {
			baseOriPixel = new Pixel(oriPixel.getX(), oriPixel.getY());
			baseBndPixel = new Pixel(bndPixel.getX(), bndPixel.getY());
			// ROAD_MAP uses the road folder, and every other type uses the satellite folder.
			if (mapType == KMap.ROAD_MAP)
				localCachePathBase = pathRoadMap;
			else
				localCachePathBase = pathSatelliteMap;
			localCachePathHybrid = pathHybridMap;
			if (isHDResolution) {
				localCachePathBase += postfixHD;
				localCachePathHybrid += postfixHD;
			} else {
				localCachePathBase += postfixNormal;
				localCachePathHybrid += postfixNormal;
			}
		
		}

		public void setExtensionDataSet(Pixel oriPixel, Pixel bndPixel) {
			this.extensionOriPixel = new Pixel(oriPixel.getX(), oriPixel.getY());
			this.extensionBndPixel = new Pixel(bndPixel.getX(), bndPixel.getY());
			isExtension = true;
		}

		@Override
		public void interrupt() {
			super.interrupt();
		}

		@Override
		public void run() {
			// 한 번 정리한 뒤 스스로 종료
			while (!isInterrupted()) {
				System.gc();

				if (isLocalCaching) {
					clearCache(localCachePathBase, currentZoomlevel);
					if (isHybrid) {
						clearCache(localCachePathHybrid, currentZoomlevel);
					}
				}
				interrupt();
			}
		}

		private void clearCache(String localCachePath, int currentZoomlevel) {
			double localMemoryUsage;
			long usingMemory;
			usingMemory = FileIO.checkFolderSize(localCachePath);
			// Usage is a percentage of the budget. Example: 3.5 MiB used against 4 MiB is 87.5,
			// which is above 80, so deleteLocalData trims.
			localMemoryUsage = (double) usingMemory
					/ (double) avaliableMemorySize * 100;
			if (localMemoryUsage > 80) {
				deleteLocalData(localCachePath, zoomlevelFormat.format(currentZoomlevel));
			}
		}
	}
}
