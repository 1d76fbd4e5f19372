/*
 * Adds a slide view id, starting at zero, to the base UI info.
 */
package com.teltatra.chungju_client.info;

@SuppressWarnings("unused")
public class BaseSlideUIInfo extends BaseUIInfo {
    public int mSlideViewId;

    public BaseSlideUIInfo() {
        super();
        mSlideViewId = 0;
    }
}
