package com.teltatra.chungju_client.network;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * One request and, once NetworkLoader has run it, its reply. Timeouts of -1 and null types are
 * unset and are filled from NetworkConfiguration.
 */
public class NetworkData {

    /**
     * POST_PARAM sends the parameters as a form body; GET and GET_DAUM send them as a query string.
     */
    public enum RequestType {POST_PARAM, GET, GET_DAUM}

    /**
     * The reply is read as a JSON object.
     */
    public enum ResultType {JSON}

    private final Context mContext;
    private final String mUrl;
    private RequestType mRequestType;
    private ResultType mResultType;
    private int mReadTimeOut = -1;
    private int mConnectionTimeOut = -1;
    private JSONObject mRequestParams;
    private JSONObject mResult;
    private int mResponseCode;

    /**
     * @param context the context the request is made from
     * @param owner   the fragment that made the request, or null; not kept, since the reply is
     *                delivered whether or not that fragment is still added
     * @param type    how the parameters are sent
     * @param url     the address
     */
    public NetworkData(Context context, Fragment owner, RequestType type, String url) {
        mContext = context;
        mRequestType = type;
        mUrl = url;
    }

    public Context getContext() {
        return mContext;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(RequestType requestType) {
        mRequestType = requestType;
    }

    public ResultType getResultType() {
        return mResultType;
    }

    public void setResultType(ResultType resultType) {
        mResultType = resultType;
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

    /**
     * The parameters, each sent by name with its value as text. Null sends none.
     */
    public JSONObject getRequestParams() {
        return mRequestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        mRequestParams = requestParams;
    }

    /**
     * The reply: the server's JSON object, or, when there is none, an object whose "message" tells
     * what went wrong. Never null once the listener is called.
     */
    public JSONObject getResult() {
        return mResult;
    }

    public void setResult(JSONObject result) {
        mResult = result;
    }

    /**
     * The HTTP status of the reply, or 0 when none was received.
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    @Override
    public String toString() {
        return mRequestType + " " + mUrl + " " + mRequestParams + " -> " + mResponseCode + " " + mResult;
    }
}
