/*
 * Runs map setup off the caller's thread in three steps: authorization, loading base resources
 * into a new CommonUtils, then parsing six tile resource descriptions. Results gather in one
 * InitializeDataSet, which is posted to the handler as message what 0 whether the run succeeded or
 * failed. A failed authorization first posts what 1 with an error text. Any step returning false
 * marks the dataset failed and ends run. The loop body runs once, because every path either
 * returns or interrupts the thread.
 */
package beldatro.android.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import beldatro.android.network.Authorization;
import beldatro.android.network.xml.TileMapResourceInfo;
import beldatro.android.network.xml.TileMapResourceParser;
import beldatro.android.utils.CommonUtils;

class InitializeThread extends Thread {

	Context context;
	String appID;
	String apiKey;
	String authType;
	Handler mHandler;

	InitializeDataSet initializeDataSet;

	/**
	 * Reads the keys "appID", "userKey" and "authType"; authType must be present, because
	 * mapAuthorization calls equals on it.
	 */
	InitializeThread(Context context, HashMap<String, String> userInfomation, Handler aHandler) {
		this.context = context;
		this.appID = userInfomation.get("appID");
		this.apiKey = userInfomation.get("userKey");
		this.authType = userInfomation.get("authType");
		this.mHandler = aHandler;

		initializeDataSet = new InitializeDataSet();
	}

	@Override
	public void run() {

		// Runs once: the success path interrupts itself at the end and every failure path returns.
		while (!isInterrupted()) {

			if (!mapAuthorization(this.appID, this.apiKey, this.authType, this.mHandler)) {
				interrupt();
				this.initializeDataSet.failInitialize();
				sendInitializeResult();
				return;
			}
			if (!getMapBaseResource(this.initializeDataSet)) {
				interrupt();
				this.initializeDataSet.failInitialize();
				sendInitializeResult();
				return;
			}
			if (!getTileResourceInfo(this.initializeDataSet)) {
				interrupt();
				this.initializeDataSet.failInitialize();
				sendInitializeResult();
				return;
			}
			// The result is posted before interrupt, so the handler gets it before the loop ends.
			sendInitializeResult();
			interrupt();
		}
	}

	private void sendInitializeResult() {
		// Message what 0 carries the dataset as obj; the receiver tells success from failure
		// through isSuccess rather than through the message code.
		Message message = this.mHandler.obtainMessage(0, this.initializeDataSet);
		this.mHandler.sendMessage(message);
	}

	/**
	 * Stops at the first parse that yields null, so the later slots stay null in a failed dataset.
	 */
	private boolean getTileResourceInfo(InitializeDataSet initializeDataSet) {

		if (isInterrupted()) return false;
		if (!parseBaseMapTileResource(KMap.ROAD_MAP, initializeDataSet)) return false; // 일반지도
		if (!parseBaseMapTileResource(KMap.SATELLITE_MAP, initializeDataSet)) return false; // 위성지도
		if (!parseBaseMapTileResource(KMap.HYBRID_MAP, initializeDataSet)) return false; // 하이브리드지도
		if (!parseExtensionMapTileResource(KMap.TRAFFIC_MAP, initializeDataSet)) return false; // 교통지도
		if (!parseExtensionMapTileResource(KMap.ELECTION_MAP, initializeDataSet)) return false; // 선거지도
		if (!parseExtensionMapTileResource(KMap.CADASTRAL_MAP, initializeDataSet)) return false; // 지적지도

		return true;
	}

	/**
	 * Stores into the thread's own dataset field; at both call sites the argument is that same
	 * object.
	 */
	private boolean parseBaseMapTileResource(int type, InitializeDataSet initializeDataSet) {
		TileMapResourceParser tileMapResourceParser = new TileMapResourceParser(type);
		TileMapResourceInfo tileMapResourceInfo = tileMapResourceParser.getXMLData();

		if (tileMapResourceInfo == null) return false;
		this.initializeDataSet.setBaseTileResourceInfo(type, tileMapResourceInfo);

		return true;
	}

	private boolean parseExtensionMapTileResource(int type, InitializeDataSet initializeDataSet) {
		TileMapResourceParser tileMapResourceParser = new TileMapResourceParser(type);
		TileMapResourceInfo tileMapResourceInfo = tileMapResourceParser.getXMLData();

		if (tileMapResourceInfo == null) return false;
		this.initializeDataSet.setExtensionTileResourceInfo(type, tileMapResourceInfo);

		return true;
	}

	private boolean getMapBaseResource(InitializeDataSet initializeDataSet) {

		if (isInterrupted()) return false;

		// The CommonUtils is attached before it loads, so the dataset holds it even when
		// getBaseResource fails.
		CommonUtils commonUtils = new CommonUtils();
		initializeDataSet.setCommonData(commonUtils);
		if (!commonUtils.getBaseResource(this.context)) return false;

		return true;
	}

	/**
	 * Tries at most twice. With authType "auth_common" it sends appID and key, otherwise only the
	 * key. A return code of 0 counts as success and stops the loop.
	 */
	private boolean mapAuthorization(String appID, String apiKey, String authType, Handler mHandler) {

		Authorization authorization = Authorization.getInstance();
		if (isInterrupted()) return false;

		boolean isAuthSuccess = false;
		for (int i = 0; i < 2; i++) {

			int returnCode = -1;
			if (authType.equals("auth_common"))
				returnCode = authorization.getMapAuthorization(appID, apiKey);
			else
				returnCode = authorization.getMapAuthorization(apiKey);

			if (returnCode == 0) {
				isAuthSuccess = true;
				break;
			} else if (i == 1) {
				// Only the second failure reports; the first is retried silently, and the what 1
				// error message goes out ahead of the failed what 0 result.
				Message message = mHandler.obtainMessage(1, authorization.getErrorMessage(returnCode));
				mHandler.sendMessage(message);
			}
		}
		if (!isAuthSuccess) return false;

		return true;
	}

}
