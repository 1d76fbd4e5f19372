package com.teltatra.chungju_client.network;

import com.teltatra.chungju_client.listener.NetworkListener;

/**
 * 현재 progress 정보를 받을 수 있는 NetworkExtendsListener 
 *
 */
public interface NetworkExtendsListener extends NetworkListener {
	/**
	 * progress 정보
	 * @param data
	 */
	public void onProgress(NetworkData data);
}
