/*
 * Writes info, debug and error lines to the Android log under one tag; the Throwable form logs the
 * whole stack trace.
 */
package com.obvanix.utils.LogUtils;

import android.util.Log;

public class PDLog {

    private static final String TAG = "PDSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
