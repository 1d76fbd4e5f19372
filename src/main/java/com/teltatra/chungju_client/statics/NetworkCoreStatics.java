package com.teltatra.chungju_client.statics;

import com.teltatra.chungju_client.network.NetworkData;

/**
 * Defaults that NetworkConfiguration gives a request that sets no type of its own.
 */
public class NetworkCoreStatics {

    public static final NetworkData.RequestType DEFAULT_GENERAL_NETWORK_CONNECTION_REQUEST_TYPE = NetworkData.RequestType.POST_PARAM;

    public static final NetworkData.ResultType DEFAULT_GENERAL_NETWORK_CONNECTION_RESULT_TYPE = NetworkData.ResultType.JSON;
}
