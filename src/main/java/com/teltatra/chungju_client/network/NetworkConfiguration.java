/*
 * Holds the default settings a network request uses: the context, 15000 for both timeouts, request
 * and result types from NetworkCoreStatics, and a task executor. Every field is final and set only
 * in the constructor.
 */
package com.teltatra.chungju_client.network;

import android.content.Context;

import com.teltatra.chungju_client.statics.NetworkCoreStatics;

import java.util.concurrent.Executor;

/**
 * Network Connection 설정 클래스
 *
 */
public class NetworkConfiguration {
	public final Context context;
	public final Executor taskExecutor;
	public final int readTimeOut;
	public final int connectionTimeOut;
	public final NetworkData.RequestType requestType;
	public final NetworkData.ResultType resultType;
 
	/**
	 * 설정 생성자
	 * @param context
	 */
	public NetworkConfiguration(Context context) {
		this.context = context;
		
		// 기본 설정값
		this.readTimeOut = 15000;
		this.connectionTimeOut = 15000;
		this.requestType = NetworkCoreStatics.DEFAULT_GENERAL_NETWORK_CONNECTION_REQUEST_TYPE;
		this.resultType = NetworkCoreStatics.DEFAULT_GENERAL_NETWORK_CONNECTION_RESULT_TYPE;
		
		// Each new configuration builds its own executor rather than sharing one.
		this.taskExecutor = NetworkExecutor.createExecutor(3, 4);
	}
}
