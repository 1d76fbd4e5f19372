/*
 * Holds what one map initialization run produced: a success flag, a CommonUtils instance, and six
 * tile resource infos picked by an int type. Base layers use types 0 to 2 and extension layers 3
 * to 5. Each setter and getter pair has its own switch, so a type outside that pair's range is
 * dropped on set and gives null on get. The flag starts true and only failInitialize lowers it.
 */
package beldatro.android.map;

import beldatro.android.network.xml.TileMapResourceInfo;
import beldatro.android.utils.CommonUtils;

class InitializeDataSet {

	/**
	 * Starts true, so a dataset reports success unless failInitialize is called; nothing sets it
	 * back to true.
	 */
	boolean isSuccess = true;

	TileMapResourceInfo roadMapTileResourceInfo;
	TileMapResourceInfo satelliteMapTileResourceInfo;
	TileMapResourceInfo hybridMapTileResourceInfo;

	TileMapResourceInfo trafficMapTileResourceInfo;
	TileMapResourceInfo electionMapTileResourceInfo;
	TileMapResourceInfo cadastralMapTileResourceInfo;

	CommonUtils commonUtils;

	public InitializeDataSet() {}

	public void failInitialize() {
		isSuccess = false;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setCommonData(CommonUtils commonUtils) {
		this.commonUtils = commonUtils;
	}

	public CommonUtils getCommonData() {
		return commonUtils;
	}

	/**
	 * Only 0, 1 and 2 are stored; any other type, such as 3, leaves every field unchanged.
	 */
	public void setBaseTileResourceInfo(int type, TileMapResourceInfo tileMapResourceInfo) {

		switch (type) {
		case 0:
			roadMapTileResourceInfo = tileMapResourceInfo;
			break;
		case 1:
			satelliteMapTileResourceInfo = tileMapResourceInfo;
			break;
		case 2:
			hybridMapTileResourceInfo = tileMapResourceInfo;
			break;
		}
	}

	/**
	 * Gives null both for a type outside 0 to 2 and for a slot that was never set.
	 */
	public TileMapResourceInfo getBaseMapTileResourceInfo(int type) {

		TileMapResourceInfo tileMapResourceInfo = null;

		switch (type) {
		case 0:
			tileMapResourceInfo = roadMapTileResourceInfo;
			break;
		case 1:
			tileMapResourceInfo = satelliteMapTileResourceInfo;
			break;
		case 2:
			tileMapResourceInfo = hybridMapTileResourceInfo;
			break;
		}
		return tileMapResourceInfo;
	}

	/**
	 * Only 3, 4 and 5 are stored, so a base type such as 0 passed here is dropped; each type must
	 * go to the setter for its own range.
	 */
	public void setExtensionTileResourceInfo(int type, TileMapResourceInfo tileMapResourceInfo) {

		switch (type) {
		case 3:
			trafficMapTileResourceInfo = tileMapResourceInfo;
			break;
		case 4:
			electionMapTileResourceInfo = tileMapResourceInfo;
			break;
		case 5:
			cadastralMapTileResourceInfo = tileMapResourceInfo;
			break;
		}
	}

	public TileMapResourceInfo getExtensionMapTileResourceInfo(int type) {

		TileMapResourceInfo tileMapResourceInfo = null;

		switch (type) {
		case 3:
			tileMapResourceInfo = trafficMapTileResourceInfo;
			break;
		case 4:
			tileMapResourceInfo = electionMapTileResourceInfo;
			break;
		case 5:
			tileMapResourceInfo = cadastralMapTileResourceInfo;
			break;
		}
		return tileMapResourceInfo;
	}
}
