package com.solvano.ble.sdk.connection;

import android.bluetooth.BluetoothGatt;

/** Closes the connection's gatt a moment after close() disconnected it. */
final class CloseTask implements Runnable {

  private final BluetoothGatt gatt;

  CloseTask(BeaconConnection conn) {
    gatt = conn.gatt;
  }

  @Override
  public final void run() {
    gatt.close();
  }
}
