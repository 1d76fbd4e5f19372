package com.solvano.ble.sdk.connection;

import android.bluetooth.BluetoothGatt;

/**
 * Closes the gatt a timeout disconnected. The gatt is taken when the task is made, because the
 * timeout clears the connection's field before this runs.
 */
final class DisconnectTask implements Runnable {

  private final BluetoothGatt gatt;

  DisconnectTask(TimeoutTask task) {
    gatt = task.connection.gatt;
  }

  @Override
  public final void run() {
    gatt.close();
  }
}
