package com.solvano.ble.sdk.connection;

import com.solvano.ble.sdk.data.BeaconDetails;

/** Told when the beacon's settings have been read, and when the connection is lost. */
public interface OnConnectListener {

    void onConnected(BeaconDetails details);

    void onDisconnected();
}
