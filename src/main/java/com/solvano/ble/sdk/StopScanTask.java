/*
 * Posted to the handler thread, it stops the scan for the manager's callback whenever an adapter
 * exists, ignoring both flags; exceptions are logged and swallowed.
 */
package com.solvano.ble.sdk;

import com.solvano.ble.sdk.utils.BLELog;

final class StopScanTask implements Runnable{

	private BeaconManager beaconManager;
	
	StopScanTask(BeaconManager beaconManager){
				
		this.beaconManager = beaconManager;
	}
	
	@Override
	public final void run() {

		try{
			if(beaconManager.adapter != null){	
				beaconManager.adapter.stopLeScan(beaconManager.leScanCallback);				
			}	
		}catch(Exception e){
			BLELog.e("BluetoothAdapter is null");
			e.printStackTrace();
		}	
	}
}
