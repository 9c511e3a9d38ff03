/*
 * Sends debug, info and error messages to the Android log under one shared tag, so all SDK-core
 * lines can be filtered together.
 */
package com.elvano.bcore.base;

import android.util.Log;

/**
 * The SDK core's log.
 */
public class BCoreLog {

    private static final String TAG = "BCore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
