/*
 * Static logging helpers that write under one fixed tag to Android's Log at debug, info, warn and
 * error levels. The throwable overloads fall back to the message-only call when the throwable is
 * null, and report just logs at error level through e.
 */
package cn.alletia.nga.common.util;

import android.util.Log;

public class Logger {
    public static final boolean DEBUG_ENABLE = false;

    public static final String LOG_TAG = "sirius_mob";

    public static void d(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void w(String msg) {
        Log.w(LOG_TAG, msg);
    }

    public static void e(String msg) {
        Log.e(LOG_TAG, msg);
    }

    public static void i(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void w(String msg, Throwable e) {
        if (e == null) {
            Log.w(LOG_TAG, msg);
        } else {
            Log.w(LOG_TAG, msg, e);
        }
    }
    
    public static void e(String msg, Throwable e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }
    
    public static void report(String msg) {
        report(msg, null);
    }
    
    public static void report(String msg, Throwable e) {
        e(msg, e);
    }
}
