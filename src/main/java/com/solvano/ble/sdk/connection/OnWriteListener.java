package com.solvano.ble.sdk.connection;

/** The outcome of one settings write. */
public interface OnWriteListener {

    void onSuccess();

    void onError();
}
