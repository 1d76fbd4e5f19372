package com.teltatra.chungju_client.listener;

import com.teltatra.chungju_client.network.NetworkData;

/**
 * Result of one request sent through NetworkLoader. doInBackground runs on the worker thread after
 * the reply is read; then onSuccess or onError runs on the main thread.
 */
public interface NetworkListener {

    void doInBackground(NetworkData data);

    void onSuccess(NetworkData data);

    void onError(NetworkData data);
}
