package com.teltatra.chungju_client.network;

/**
 * One image request. Timeouts of -1 are unset and are filled from ImageConfiguration.
 */
public class NetworkImageData {

    /**
     * The ROUND types ask for rounded corners of getRadius(), inset by getMargin().
     */
    public enum RequestImageType {IMAGE_ORIGINAL, IMAGE_ORIGINAL_ROUND, IMAGE_THUMNAIL_ROUND}

    private final String mUrl;
    private RequestImageType mRequestImageType = RequestImageType.IMAGE_ORIGINAL;
    private int mRadius;
    private int mMargin;
    private int mReadTimeOut = -1;
    private int mConnectionTimeOut = -1;

    public NetworkImageData(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestImageType getRequestImageType() {
        return mRequestImageType;
    }

    public int getRadius() {
        return mRadius;
    }

    public int getMargin() {
        return mMargin;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        mReadTimeOut = readTimeOut;
    }

    public int getConnectionTimeOut() {
        return mConnectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        mConnectionTimeOut = connectionTimeOut;
    }
}
