package com.solvano.ble.sdk.utils;

import java.util.UUID;

/**
 * GATT identifiers of the beacon's settings service (a UART-style service): the app writes frames
 * to the RX characteristic and the beacon answers by notification on the TX characteristic.
 */
public class Constants {

	public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	/** Client Characteristic Configuration descriptor, which turns notifications on. */
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
