/*
 * Holds a main layout id for a screen, zero until assigned.
 */
package com.teltatra.chungju_client.info;

@SuppressWarnings("unused")
public class BaseUIInfo {
    public int mMainLayoutId;

    public BaseUIInfo() {
        mMainLayoutId = 0;
    }
}
