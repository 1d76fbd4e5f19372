/*
 * Performs one HTTP request described by a NetworkData, stores the status code and a JSON result
 * back into that same object, and reports to the listener. run calls request, which builds the URL
 * or the form body through encodeParams and reads the reply text with read. run then parses that
 * text and decides the outcome: success needs both status 200 and a body that parses as a JSON
 * object.
 */
package com.teltatra.chungju_client.network;

import android.os.Handler;
import android.os.Looper;

import com.teltatra.chungju_client.listener.NetworkListener;
import com.teltatra.chungju_client.util.LogPion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one request on a worker thread. POST_PARAM sends the parameters as a form body, GET and
 * GET_DAUM as a query string. A reply of HTTP 200 holding a JSON object goes to doInBackground on
 * the worker thread, then to onSuccess on the main thread. Anything else goes to onError on the
 * main thread, with the server's JSON object when it sent one, else an object whose "message" tells
 * what went wrong.
 */
class NetworkRunnable implements Runnable {

    private static final String TAG = NetworkRunnable.class.getName();
    private static final String CHARSET = "UTF-8";

    private final NetworkData mData;
    private final NetworkListener mListener;

    NetworkRunnable(NetworkData data, NetworkListener listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public void run() {
        JSONObject result = null;
        String error;
        try {
            String body = request();
            // This is the message used when the body parses but the status is not 200.
            error = "HTTP " + mData.getResponseCode();
            try {
                result = new JSONObject(body);
            } catch (JSONException e) {
                error = "HTTP " + mData.getResponseCode() + ": " + e.getMessage();
            }
        } catch (IOException e) {
            // Connection and read failures land here; the response code stays 0 unless the status
            // had already been read.
            error = e.toString();
        }
        final boolean success = mData.getResponseCode() == HttpURLConnection.HTTP_OK && result != null;
        // A server JSON object is kept even on error; only a missing or unparsable body is
        // replaced by {"message": error}, so the listener never gets a null result.
        if (result == null) {
            result = new JSONObject();
            try {
                result.put("message", error);
            } catch (JSONException e) {
                // a plain string value is always accepted
            }
        }
        mData.setResult(result);
        LogPion.w(TAG, mData.toString());

        // With no listener, the result is still stored in mData.
        if (mListener == null) {
            return;
        }
        if (success) {
            // Runs on this worker thread before the main-thread callback is posted, so onSuccess
            // sees whatever doInBackground left in mData.
            mListener.doInBackground(mData);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    mListener.onSuccess(mData);
                } else {
                    mListener.onError(mData);
                }
            }
        });
    }

    /**
     * Sends the request and returns the reply's text (the error stream's for an error status).
     */
    private String request() throws IOException {
        String params = encodeParams(mData.getRequestParams());
        boolean post = mData.getRequestType() == NetworkData.RequestType.POST_PARAM;
        String url = mData.getUrl();
        if (!post && params.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + params;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // An unset timeout of -1 becomes 0, which HttpURLConnection treats as no timeout.
            connection.setConnectTimeout(Math.max(mData.getConnectionTimeOut(), 0));
            connection.setReadTimeout(Math.max(mData.getReadTimeOut(), 0));
            connection.setUseCaches(false);
            if (post) {
                byte[] body = params.getBytes(CHARSET);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                // The body is streamed with its exact byte length instead of being buffered.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            mData.setResponseCode(code);
            // Status 400 and above read the error stream, which can be null; that gives an empty
            // body, which then fails to parse in run.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : read(in);
        } finally {
            connection.disconnect();
        }
    }

    private static String encodeParams(JSONObject params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Keys come in the JSONObject's own order, and values become text through
            // String.valueOf. URLEncoder writes a space as '+', so {"name":"a b"} becomes
            // "name=a+b".
            builder.append(URLEncoder.encode(key, CHARSET)).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.opt(key)), CHARSET));
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8, whatever charset the server declared.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
