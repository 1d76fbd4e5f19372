package com.teltatra.chungju_client.listener;

import com.teltatra.chungju_client.network.NetworkData;

/**
 * The listener the screens hand to NetworkLoader.
 */
public abstract class NetworkResultListener implements NetworkListener {

    @Override
    public void doInBackground(NetworkData data) {
    }

    @Override
    public abstract void onSuccess(NetworkData data);

    @Override
    public abstract void onError(NetworkData data);

    /**
     * True when the listener shows its own error message.
     */
    public boolean isErrorHandleSelf() {
        return false;
    }
}
