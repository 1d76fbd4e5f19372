/*
 * Posted to BeaconManager's handler thread, it starts a legacy LE scan only when an adapter
 * exists, is enabled and scanning is requested; exceptions are logged and swallowed.
 */
package com.solvano.ble.sdk;

import com.solvano.ble.sdk.utils.BLELog;

final class StartScanTask implements Runnable{

	private BeaconManager beaconManager;
	
	StartScanTask(BeaconManager beaconManager){
				
		this.beaconManager = beaconManager;
	}

	@Override
	public final void run() {

		try{		
			if(beaconManager.adapter != null && beaconManager.adapterEnabled && beaconManager.scanning)
				beaconManager.adapter.startLeScan(beaconManager.leScanCallback);	
		}catch(Exception e){
			BLELog.e("BluetoothAdapter is null");
			e.printStackTrace();
		}	
	}	
}
