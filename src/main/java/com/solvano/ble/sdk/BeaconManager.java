/*
 * Wraps Android's legacy LE scan API. The constructor captures the adapter, registers a receiver
 * for adapter state broadcasts and starts a private HandlerThread. start, stop and those
 * broadcasts set the scanning and adapterEnabled flags, then post StartScanTask or StopScanTask,
 * which read the flags only when they run on that thread. Each scan result is posted to the same
 * thread as a ScanProcessing task, which decodes fixed offsets into a Beacon for the tracker.
 * close unregisters the receiver, quits the thread and stops the scan directly.
 */
package com.solvano.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.solvano.ble.sdk.data.Beacon;
import com.solvano.ble.sdk.utils.BLELog;
import com.solvano.ble.sdk.utils.Utils;

public class BeaconManager{

	private Context context;
	private BeaconTracker tracker;
	
	private BluetoothManager bluetoothManager;
	/**
	 * Package-private so the scan tasks can read it; stays null on a device with no Bluetooth
	 * adapter, and every use checks for that.
	 */
	BluetoothAdapter adapter;
	BluetoothAdapter.LeScanCallback leScanCallback;
	private BroadcastReceiver stateReceiver;
	/**
	 * Written from the caller's thread and the receiver, but read by StartScanTask on the handler
	 * thread; a scan starts only when both flags are true.
	 */
	boolean scanning;
	boolean adapterEnabled;
	private Handler handler;  
	private HandlerThread handlerThread;
	
	public BeaconManager(Context context, BeaconTracker tracker){
		
		this.context = context;
		this.tracker = tracker;

		bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = bluetoothManager.getAdapter();
		leScanCallback = new LeScanListener();
		
		// Only a snapshot of the adapter state; BluetoothStateReceiver keeps it current
		// afterwards.
		if(adapter != null && adapter.isEnabled())
			adapterEnabled = true;		
		else 
			adapterEnabled = false;
		
		scanning = false;	
		stateReceiver = new BluetoothStateReceiver();
		this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));	
		
		// Scan start, scan stop and result parsing all run one at a time on this single thread, so
		// tracker.update is never called from the main thread.
		handlerThread = new HandlerThread(BeaconManager.class.getSimpleName());
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}
	
	public boolean isSupportBLE(){
		
		return this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}
	
	public boolean isBluetoothEnabled(){
		
		boolean ret = false;
		// The permission check comes first, so a missing permission gives false and a log line
		// even when the adapter is on.
		if (!checkPermissions()) {
			BLELog.e("AndroidManifest.xml does not contain android.permission.BLUETOOTH or android.permission.BLUETOOTH_ADMIN permissions.");
			return false;
		}
		
		if(adapter != null && adapter.isEnabled())
			ret = true;
		
		return ret;	
	}
	
	public boolean checkPermissions() {
		
		PackageManager pm = context.getPackageManager();
		int hasPerm1 = pm.checkPermission(android.Manifest.permission.BLUETOOTH, context.getPackageName());
		int hasPerm2 = pm.checkPermission(android.Manifest.permission.BLUETOOTH_ADMIN, context.getPackageName());
		if (hasPerm1 != PackageManager.PERMISSION_GRANTED || hasPerm2 != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}
	
	public void start(){
		
		// The flag is set before posting, so the StartScanTask sees it; if the adapter is off,
		// nothing starts until a STATE_ON broadcast arrives.
		this.scanning = true;
		startScan();
	}
	
	public void stop(){
		
		this.scanning = false;	
		stopScan();
	}

	public void startScan() {

		// Only posts the task, so calling this without start() does nothing while scanning is
		// false.
		handler.post(new StartScanTask(this));	
	}
	
	public void stopScan() {	

		handler.post(new StopScanTask(this));
	}
	
	public void close(){
		
		context.unregisterReceiver(stateReceiver);
		// quit() discards any posted tasks that have not run yet, so the scan is stopped here directly.
		this.scanning = false;
		handlerThread.quit();
		// The receiver is unregistered first, so a later STATE_ON broadcast cannot set scanning
		// back to true.
		if(adapter != null)
			adapter.stopLeScan(leScanCallback);
	}
	
	private final class BluetoothStateReceiver extends BroadcastReceiver{

		private BeaconManager beaconManager = BeaconManager.this;
		
		@Override
		public final void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				
				switch(state){
				// Turning Bluetooth on resumes scanning even if stop() was called earlier;
				// transitional states such as turning on or off match no case and are ignored.
				case BluetoothAdapter.STATE_ON : {
					beaconManager.adapterEnabled = true;						
					beaconManager.scanning = true;
					beaconManager.startScan();									
					break;
				}case BluetoothAdapter.STATE_OFF : {
					beaconManager.adapterEnabled = false;
					beaconManager.scanning = false;
					beaconManager.stopScan();
				}
				}
			}	
		}
	}
	
	private final class LeScanListener implements BluetoothAdapter.LeScanCallback{

		private BeaconManager beaconManager = BeaconManager.this;
		
		@Override
		public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			// The callback does no parsing; the raw record goes to the handler thread with the
			// tracker.
			beaconManager.handler.post(new ScanProcessing(beaconManager.tracker, device, rssi, scanRecord));
		}
	}	
	
	/**
	 * Static, so each task holds the tracker and one scan result but no reference to the manager.
	 */
	public static class ScanProcessing implements Runnable{
		
		private BeaconTracker tracker;
		private BluetoothDevice device;
		private int rssi;
		private byte[] scanRecord;		
		
		public ScanProcessing(BeaconTracker tracker, BluetoothDevice device, int rssi,  byte[] scanRecord){
			
			this.tracker = tracker;
			this.device = device;
			this.rssi = rssi;
			this.scanRecord = scanRecord;
		}

		@Override
		public void run() {
			
			// Parse the beacon fields from fixed offsets of the raw scan record
			if(scanRecord == null || scanRecord.length < 56)
				return;
			String scanRecordStr = Utils.CovertToString(scanRecord);			
			if(scanRecordStr == null || scanRecordStr.length() < 118)
				return;

			// Joins the byte at offset 55, decoded as a one-character string, with six characters
			// of the converted record.
			String vendor = new String(scanRecord, 55, 1) + scanRecordStr.substring(112, 118);
			String address = device.getAddress();
			String name = device.getName();
			// A placeholder name means Beacon never receives null when the device reports no name.
			if(name == null)
				name = "EMPTY";
			
			// Byte 25 is the high byte of major and byte 26 the low: values 1 and 2 give 1*256+2 =
			// 258.
			int major = Utils.unsignedByteToInt(scanRecord[25])*256 + Utils.unsignedByteToInt(scanRecord[26]);
			int minor = Utils.unsignedByteToInt(scanRecord[27])*256 + Utils.unsignedByteToInt(scanRecord[28]);	
			// Takes characters 18 to 50 of the converted record and groups them 8-4-4-4-12 with
			// dashes.
			String uuid = String.format("%s-%s-%s-%s-%s", scanRecordStr.substring(18, 26), scanRecordStr.substring(26, 30), scanRecordStr.substring(30, 34), scanRecordStr.substring(34, 38), scanRecordStr.substring(38, 50));		

			int temperature = Utils.unsignedByteToInt(scanRecord[44]);
			int accelHighByte = Utils.unsignedByteToInt(scanRecord[50]);
			// Byte order is the reverse of major and minor: byte 49 is low and byte 50 is high, so
			// 4 and 1 give 4+1*256 = 260.
			float accelRaw = Utils.unsignedByteToInt(scanRecord[49]) + accelHighByte*256;
			float accel = Math.round(accelRaw);

			// Kept as a signed byte, unlike the other fields, which are read through
			// unsignedByteToInt.
			byte measuredPower = scanRecord[29];

			Beacon beacon = new Beacon(address, name, vendor, uuid, major, minor, measuredPower, rssi, temperature, accel);
			tracker.update(beacon);
		}	
	}
}
