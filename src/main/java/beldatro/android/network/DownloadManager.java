/*
 * Runs background threads that fetch map tiles for the current zoom level, map type and
 * resolution, store them in a MapManager, and ask the UI to redraw through a Handler. Callers set
 * the type, resolution and zoom, then build threads with setBaseMapData and/or
 * setExtensionMapData, one thread per inner Pixel array, and launch them with downloadStart. Each
 * thread walks its tiles from the middle outwards, uses MapManager's local data where it reports
 * some, and otherwise builds a URL with MapUrlMaker and downloads with retries. levelChange and
 * cancel stop every running thread before new ones are built.
 */
package beldatro.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.network.xml.TileMapResourceInfo;
import beldatro.android.utils.CommonUtils;

public class DownloadManager {
	
	Handler handler = null;
	/** 지도정보 */
	
	TileMapResourceInfo tileInfoRoadMap;
	TileMapResourceInfo tileInfoSatelliteMap;
	TileMapResourceInfo tileInfoHybridMap;
	private boolean isCadastral;
	
	MapDownloader baseDownloader[] = null;
	ExtensionMapDownloader extensionDownloader[] = null;
	
	MapManager mapManager = null;
	int mapType = KMap.ROAD_MAP;
	int mapResolution = KMap.NORMAL_SMALL_FONT;
	int currentZoomlevel;
	
	boolean isHybrid = false;

	public DownloadManager(Handler handler, Context context, TileMapResourceInfo roadMapInfo, TileMapResourceInfo satelliteMapInfo, TileMapResourceInfo hybridMapInfo,
			MapManager mapManager) {
		
		this.handler = handler;
		tileInfoRoadMap = roadMapInfo;
		tileInfoSatelliteMap = satelliteMapInfo;
		tileInfoHybridMap = hybridMapInfo;
		this.mapManager = mapManager;
		
	}
	
	/**
	 * Running threads are cancelled first, because they captured the old level when they were
	 * built. The new level only reaches threads created by a later setBaseMapData or
	 * setExtensionMapData call.
	 */
	public void levelChange(int newLevel){
		cancel();
		currentZoomlevel = newLevel;
	}
	
	/**
	 * Hybrid sets isHybrid and cadastral sets isCadastral; any other type clears both flags.
	 * MapDownloader reads isHybrid live for every tile, so a change here also affects threads that
	 * are already running.
	 */
	public void setMapType(int type){
	
		this.mapType = type;
		
		if(type==KMap.HYBRID_MAP) isHybrid = true;
		else if(type==KMap.CADASTRAL_MAP) isCadastral = true;
		else {
		 	isHybrid = false;
		 	isCadastral = false;
		}
		
		
	}
	
	public void setMapResolution(int type){
		this.mapResolution = type;
		
	}
	
	/**
	 * Each thread copies mapType, currentZoomlevel and mapResolution at this moment, so setters
	 * called afterwards do not reach it. The previous array is replaced here without being
	 * interrupted.
	 */
	public void setBaseMapData(Pixel[][] pxArray){
		baseDownloader = new MapDownloader[pxArray.length];
		for (int i = 0; i < pxArray.length; i++) {
		
			baseDownloader[i] =
				new MapDownloader(mapManager, this.mapType, this.currentZoomlevel, this.mapResolution, pxArray[i]);
		

		}
	}
	
	/**
	 * Unlike the base threads, the type comes from the argument rather than mapType. caseType
	 * becomes the thread's isUpper, which picks the letter case of the URL path segments.
	 */
	public void setExtensionMapData(Pixel[][] pxArray, TileMapResourceInfo info, int type, boolean caseType){
		
		extensionDownloader = new ExtensionMapDownloader[pxArray.length];
		
		for (int i = 0; i < pxArray.length; i++) {
			extensionDownloader[i] =
				new ExtensionMapDownloader(mapManager, type, this.currentZoomlevel, this.mapResolution, pxArray[i], 
						info, caseType);
			

		}
		
		
	}
	
	/**
	 * A Thread can be started only once, so calling this twice without rebuilding the arrays
	 * throws IllegalThreadStateException. After cancel, both arrays are null and nothing starts.
	 */
	public void downloadStart(){
		if(baseDownloader!=null){
			for (int i = 0; i < baseDownloader.length; i++) {
				baseDownloader[i].start();
			}
		}
		if(extensionDownloader!=null){
			for (int i = 0; i < extensionDownloader.length; i++) {
				extensionDownloader[i].start();
			}
		}
	}
	
	/**
	 * Entries and arrays are nulled so that a later downloadStart finds nothing to start until new
	 * data is set.
	 */
	public void cancel() {
		if(baseDownloader!=null){
			for (int i = 0; i < baseDownloader.length; i++) {
				if(baseDownloader[i]!=null)
					baseDownloader[i].interrupt();
				baseDownloader[i] = null;
			}
		}
		baseDownloader = null;
		
		if(extensionDownloader!=null){
			for (int i = 0; i < extensionDownloader.length; i++) {
				if(extensionDownloader[i]!=null)
					extensionDownloader[i].interrupt();
				extensionDownloader[i] = null;
			}
		}
		
		extensionDownloader = null;
	}
	
	/**
	 * Downloads base tiles, plus hybrid overlays when isHybrid is set, for one Pixel array.
	 */
	private class MapDownloader extends Thread{
		
		MapManager mapManager = null;
		int mapType;
		int mapResolution;
		int zoomlevel;
		Pixel[] downloadTileArray = null;
		NumberFormat zoomlevelFormat = new DecimalFormat("00");
		boolean isCancel = false;
		
		public MapDownloader(MapManager mapManager, int type, int level, int res, Pixel[] tileArray){
			
			this.mapManager = mapManager;
			mapType = type;
			downloadTileArray = tileArray;
			mapResolution = res;
			zoomlevel = level;
			
		}
		/**
		 * isCancel keeps the stop request even if the thread's interrupt status is later cleared,
		 * so the loops test both.
		 */
		public void interrupt() {
			super.interrupt();
			isCancel = true;
		}
		
		@Override
		public void run() {
			// Thread.run without a Runnable does nothing; all the work follows.
			super.run();
			int info;
			byte[] buffer = null;
			
			int downloadCnt = 0;
			int tileAreaLength = downloadTileArray.length;
			
			// tiles are fetched from the middle outwards, alternating sides
			int middleNum = (tileAreaLength/2) + (tileAreaLength%2) - 1;
			
			// Walk order by parity. With length 5, the start is 2 and the flag is false, giving
			// indices 2,1,3,0,4. With length 4, the start is 1 and the flag is true, giving
			// 1,2,0,3.
			boolean nextFlag = false;
			if(tileAreaLength%2==0) nextFlag = true;
			
			while(!isInterrupted()&&!isCancel){
			
				int tileX = downloadTileArray[middleNum].getX().intValue();
				int nextIndex = 0;
				int tileY = downloadTileArray[middleNum].getY().intValue();
				
				// 0 only triggers a redraw and leaves no buffer. 1 reads local data, where any
				// type other than road reads satellite data. Any other value downloads the tile.
				info = mapManager.existMap(tileX, tileY, false);
				
				if(info==0) {
					refreshMap();
					buffer = null;
				}
				else if (info==1){
					if (this.mapType == KMap.ROAD_MAP) {
						buffer = mapManager.getLocalData(tileX, tileY, KMap.ROAD_MAP);
					} else {
						buffer = mapManager.getLocalData(tileX, tileY, KMap.SATELLITE_MAP);
					}
				} else {
					
					String url = getBaseUrl(tileX, tileY, mapType, mapResolution, zoomlevel);
					
					buffer = null;
					
					// Up to three attempts, with no delay between them. FileNotFoundException
					// stores a null tile through setMap and stops retrying. Other exceptions are
					// swallowed and the next attempt starts at once.
					for (int i = 0; i < 3; i++) {
						
						if(isInterrupted() || isCancel) {
							break;
						} 
						
						try {
							buffer = CommonUtils.get(url);

						} catch (FileNotFoundException e) {
							mapManager.setMap(tileX, tileY, null, null, mapType, mapResolution);
							buffer = null;
							break;
						} catch (Exception ex) {
						}
						if(buffer!=null)
							break;
						
					}
					
					// A cancel during download leaves the loop without storing the tile or
					// advancing the walk.
					if(isInterrupted() || isCancel) {
						break;
					} 
				}

				byte[] hybridBm = null;
				
				// The overlay is looked up with the extra flag set to true and gets at most two
				// attempts. A missing overlay leaves hybridBm null, and the base tile is still
				// stored.
				if(isHybrid) {
				
					info = mapManager.existMap(tileX, tileY, true);
					
					if(info==0) {
						refreshMap();
						
					}
					else if (info==1){
						
						hybridBm = mapManager.getLocalData(tileX, tileY, mapType);
						
					}else{
						
						String url = getHybridUrl(tileX, tileY, mapType, mapResolution, zoomlevel);
						
						for (int i = 0; i < 2; i++) {
							
							if(isInterrupted() || isCancel) {
								break;
							} 
							try {
								hybridBm = CommonUtils.get(url);
							} catch (FileNotFoundException e) {
								hybridBm = null;
								break;
							} catch (Exception ex) {
								hybridBm = null;
							}
							
							if(hybridBm!=null) break;
							
						}

						
						if(isInterrupted() || isCancel) {
							break;
						}
					}
				}
				// Tiles are stored only when a base image exists. An overlay fetched without a
				// base buffer is dropped.
				if(buffer!=null && !isCancel) {
				
					mapManager.setMap(tileX, tileY, buffer, hybridBm, mapType, mapResolution);
					
				}
				
				// The step grows by one each tile and alternates direction: from 2, it goes -1,
				// +2, -3, +4.
				downloadCnt++;
				if(nextFlag){
					nextFlag = false;
					
					nextIndex = middleNum + downloadCnt;
				}
				else {
					nextFlag = true;
					nextIndex = middleNum - downloadCnt;
				}
				middleNum = nextIndex;
				
				// After the last tile the index always steps to -1, so this check and the count
				// check end the loop together.
				if(nextIndex<0) break;
				
				if (!isCancel) refreshMap();
				
				if(downloadCnt>=tileAreaLength) break;
			
			}
			
			if (!isCancel) refreshMap();
			
		}
		
		/**
		 * The level is zero-padded to two digits, so 7 becomes "07", and x and y become 8-digit
		 * hex. Satellite HD reuses the normal profile, image type and lowercase letters, one level
		 * higher.
		 */
		private String getBaseUrl(int x, int y, int type, int resolution, int level){
			

			StringBuilder base = null;
			
			if(type==KMap.ROAD_MAP){
				
				if(resolution!=KMap.HD_RESOLUTION){
					base = MapUrlMaker.makeMapUrl(tileInfoRoadMap.getNormalProfile(), 
											        zoomlevelFormat.format(level), 
											        ChangeHex(x), 
											        ChangeHex(y), 
											        tileInfoRoadMap.getNormalImageType(), 
											        false);
				}else{
					base = MapUrlMaker.makeMapUrl(tileInfoRoadMap.getHdProfile(), 
											zoomlevelFormat.format(level), 
											ChangeHex(x), 
											ChangeHex(y), 
											tileInfoRoadMap.getHdImageType(), 
											tileInfoRoadMap.getHdCaseType());
				}
			}else{
				
				if(resolution!=KMap.HD_RESOLUTION){
					base = MapUrlMaker.makeMapUrl(tileInfoSatelliteMap.getNormalProfile(), 
											        zoomlevelFormat.format(level), 
											        ChangeHex(x), 
											        ChangeHex(y), 
											        tileInfoSatelliteMap.getNormalImageType(), 
											        false);
				}else{
					base = MapUrlMaker.makeMapUrl(tileInfoSatelliteMap.getNormalProfile(), 
											zoomlevelFormat.format(level + 1), 
											ChangeHex(x), 
											ChangeHex(y), 
											tileInfoSatelliteMap.getNormalImageType(), 
											false);
					
				}
				
			}
			
			return base.toString();
		}
		/**
		 * Picks the hybrid profile by resolution. In the HD case, the letter case comes from the
		 * resource's HD case-type string.
		 */
		private String getHybridUrl(int x, int y, int type, int resolution, int level){
			
			StringBuilder base = null;
			
			if(resolution!=KMap.HD_RESOLUTION){
				base = MapUrlMaker.makeMapUrl(tileInfoHybridMap.getNormalProfile(), 
										        zoomlevelFormat.format(level), 
										        ChangeHex(x), 
										        ChangeHex(y), 
										        tileInfoHybridMap.getNormalImageType(), 
										        false);
			}else{
				base = MapUrlMaker.makeMapUrl(tileInfoHybridMap.getHdProfile(), 
										zoomlevelFormat.format(level), 
										ChangeHex(x), 
										ChangeHex(y), 
										tileInfoHybridMap.getHdImageType(),
										tileInfoHybridMap.getHdCaseType());
			}
			
			return base.toString();
		}
	}
	
	/**
	 * Downloads extension-layer tiles for one Pixel array. Cadastral tiles go through
	 * existExtensionMap and byte arrays; every other type goes through getExtensionMap and
	 * streams.
	 */
	private class ExtensionMapDownloader extends Thread{
		
		MapManager mapManager = null;
		int mapType;
		int mapResolution;
		int zoomlevel;
		Pixel[] downloadTileArray = null;
		NumberFormat zoomlevelFormat = new DecimalFormat("00");
		boolean isCancel = false;
		boolean isUpper = false;
		TileMapResourceInfo extensionMapInfo;
		public ExtensionMapDownloader(MapManager mapManager, int type, int level, int res, Pixel[] tileArray,
				TileMapResourceInfo info , boolean caseType){
			
			this.mapManager = mapManager;
			downloadTileArray = tileArray;
			mapType = type;
			isUpper = caseType;
			extensionMapInfo = info;
			mapResolution = res;
			zoomlevel = level;
			
		}
		
		public void interrupt() {
			super.interrupt();
			isCancel = true;
		}
		
		@Override
		public void run() {
			super.run();
			int info;
			int nextIndex = 0;
			int downloadCnt = 0;
			int tileAreaLength = downloadTileArray.length;
			
			// tiles are fetched from the middle outwards, alternating sides
			int middleNum = (tileAreaLength/2) + (tileAreaLength%2) - 1;
			
			boolean nextFlag = false;
			if(tileAreaLength%2==0) nextFlag = true;
			
			// Cadastral branch. Local data found with info 1 is pushed into MapManager without
			// downloading.
			if(KMap.CADASTRAL_MAP==mapType){
				 
				while(true){
				
					if(isInterrupted()||isCancel) break;
				
					int tileX = downloadTileArray[middleNum].getX().intValue();
					int tileY = downloadTileArray[middleNum].getY().intValue();
					info = mapManager.existExtensionMap(tileX, tileY);
					
					if(info==0) {
						refreshMap();
					}
					else if(info==1) {
						byte[] completedBm = mapManager.getLocalData(tileX, tileY, KMap.CADASTRAL_MAP);
						mapManager.setExtensionMap(tileX, tileY, completedBm, mapType, mapResolution);
					}
					else {
						
						byte[] bm = null;
						StringBuilder builder = null;
						// HD requests use the HD profile one zoom level lower. Normal requests use
						// the current level.
						if(mapResolution==KMap.HD_RESOLUTION){
							builder = MapUrlMaker.makeMapUrl(extensionMapInfo.getHdProfile(), 
														        zoomlevelFormat.format(zoomlevel-1), 
														        ChangeHex(tileX), 
														        ChangeHex(tileY), 
														        extensionMapInfo.getHdImageType(), 
														        isUpper);
						}else{
							builder = MapUrlMaker.makeMapUrl(extensionMapInfo.getNormalProfile(), 
														        zoomlevelFormat.format(zoomlevel), 
														        ChangeHex(tileX), 
														        ChangeHex(tileY), 
														        extensionMapInfo.getNormalImageType(), 
														        isUpper);
						}
						
						
						
						// Up to three attempts. Any exception, FileNotFoundException included,
						// waits 100 ms and retries. A null result without an exception retries
						// immediately.
						for (int i = 0; i < 3; i++) {
							
							if(isInterrupted() || isCancel) break;
							
							try {
								bm = CommonUtils.get(builder.toString());
							} catch (Exception e) {
								SystemClock.sleep(100);
							}
							
							if(bm!=null) break;
							
						}
						
						// Both cancel checks leave before storing, so a tile fetched just before a
						// cancel is discarded.
						if(isInterrupted()) break;
						
						if (isCancel) break;
						
						if(bm!=null){
							if (!isCancel) mapManager.setExtensionMap(tileX, tileY, bm, mapType, mapResolution);
						}
						
					}
					
					downloadCnt++;
					if(nextFlag){
						nextFlag = false;
						
						nextIndex = middleNum + downloadCnt;
					}
					else {
						nextFlag = true;
						nextIndex = middleNum - downloadCnt;
					}
					middleNum = nextIndex;
					if(nextIndex<0) break;
					
					if (!isCancel) refreshMap();
				
					if(downloadCnt>=tileAreaLength) break;
				}
				
			}else{
				
				// Non-cadastral branch. The stream is declared outside the loop so the cancel path
				// below can close it.
				InputStream stream = null;
				
				while(true){
					
					if(isInterrupted()||isCancel) {
						break;
					}
					
					int tileX = downloadTileArray[middleNum].getX().intValue();
					int tileY = downloadTileArray[middleNum].getY().intValue();
					
					// A tile that MapManager already holds is skipped, but it still advances the
					// walk and requests a redraw, so counts and indices stay in step.
					if(mapManager.getExtensionMap(tileX, tileY) != null){
						downloadCnt++;
						if(nextFlag){
							nextFlag = false;
							
							nextIndex = middleNum + downloadCnt;
						}
						else {
							nextFlag = true;
							nextIndex = middleNum - downloadCnt;
						}
						middleNum = nextIndex;
						if(nextIndex<0) break;
						
						if (!isCancel) refreshMap();
					
						if(downloadCnt>=tileAreaLength) break;
						
						continue;
					}
					
					stream = null;
					
					StringBuilder builder = MapUrlMaker.makeMapUrl(extensionMapInfo.getNormalProfile(), 
					                                                               zoomlevelFormat.format(zoomlevel), 
					                                                               ChangeHex(tileX), 
					                                                               ChangeHex(tileY), 
					                                                               extensionMapInfo.getNormalImageType(), 
					                                                               isUpper);
					// FileNotFoundException stops retrying. Other exceptions retry at once. An
					// Error is also caught and followed by a 100 ms pause before the next attempt.
					for (int i = 0; i < 3; i++) {
						
						if(isInterrupted() || isCancel) {
							break;
						}
						
						try {
							stream = CommonUtils.getImageStream(builder.toString());
						} catch (FileNotFoundException e) {
							stream = null;
							break;
						} catch (Exception ex) {
						} catch (Error e){
							SystemClock.sleep(100);
						}
						if(stream!=null) break;
						
					}
					
					// When cancelled, an opened stream is closed here because it will not be
					// passed on.
					if(isInterrupted()||isCancel) {
						try {
		                    if (stream != null) {
		                        stream.close();
		                    }
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
						break;
					}
						
					if(stream!=null){
						// The stream is handed to setExtensionMap and is not closed in this
						// method.
						if (!isCancel) mapManager.setExtensionMap(tileX, tileY, stream, mapType, mapResolution);
					}
					
					downloadCnt++;
					if(nextFlag){
						nextFlag = false;
						
						nextIndex = middleNum + downloadCnt;
					}
					else {
						nextFlag = true;
						nextIndex = middleNum - downloadCnt;
					}
					middleNum = nextIndex;
					if(nextIndex<0) break;
					
					if (!isCancel) refreshMap();
				
					if(downloadCnt>=tileAreaLength) break;
				}
				
				
				
			}
			
			if (!isCancel) refreshMap();
		}
		
	}
	
	/**
	 * Sends message 0 only when none is already queued, so many finished tiles produce a single
	 * pending redraw.
	 */
	public void refreshMap(){
		
		if(!handler.hasMessages(0)) {
			handler.sendMessage(handler.obtainMessage(0, "refresh"));
		}
		
	}
	
	/**
	 * Left-pads the lowercase hex form to eight characters: 300 becomes "12c", then "0000012c".
	 * Negative values already have eight digits, so -1 gives "ffffffff".
	 */
	private String ChangeHex(int value){

		String result = Integer.toHexString(value);

		StringBuffer buffer = new StringBuffer("00000000");
		buffer.replace(buffer.length()-result.length(), buffer.length(), result);
		
		return buffer.toString();
	}
}
