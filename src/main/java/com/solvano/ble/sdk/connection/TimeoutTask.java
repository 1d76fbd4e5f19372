/*
 * Ends a connection attempt that got no settings within the timeout: if a GATT handle exists, it
 * disconnects, clears the handle and reports onDisconnected.
 */
package com.solvano.ble.sdk.connection;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

final class TimeoutTask implements Runnable {

  final BeaconConnection connection;

  TimeoutTask(BeaconConnection conn) {
    connection = conn;
  }

  @Override
  public final void run() {
    if (connection.gatt != null) {
      connection.gatt.disconnect();
      new Handler().postDelayed(new DisconnectTask(this), TimeUnit.SECONDS.toMillis(1));
      connection.gatt = null;
      connection.connectListener.onDisconnected();
    }
  }
}
