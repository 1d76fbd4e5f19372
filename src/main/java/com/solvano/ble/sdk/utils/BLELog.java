package com.solvano.ble.sdk.utils;

import android.util.Log;

/** The SDK's log, under one tag. */
public class BLELog {

	public static final String TAG = "BLESDK";

	public static void e(String msg){
		Log.e(TAG, msg);
	}
}
