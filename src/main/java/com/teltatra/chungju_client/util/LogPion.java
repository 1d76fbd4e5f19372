package com.teltatra.chungju_client.util;

import android.util.Log;

import com.teltatra.chungju_client.BuildConfig;

/**
 * The app's log. w/i/e write to logcat; TraceLog also keeps the line in the trace file of
 * LogFileManager. isDebug tells a debug build.
 */
public class LogPion {

    private static final String TRACE_TAG = "JavaTaxiTrace";

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void TraceLog(String msg) {
        TraceLog(TRACE_TAG, msg);
    }

    public static void TraceLog(Class<?> cls, String msg) {
        TraceLog(cls.getSimpleName(), msg);
    }

    public static void TraceLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        LogFileManager.write(tag + ": " + msg);
    }

    /**
     * TraceLog at warning level.
     */
    public static void TraceLogW(Class<?> cls, String msg) {
        Log.w(cls.getSimpleName(), String.valueOf(msg));
        LogFileManager.write(cls.getSimpleName() + ": " + msg);
    }
}
