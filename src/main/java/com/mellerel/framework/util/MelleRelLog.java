/*
 * Passes each debug or error message and its tag straight to Android's Log.
 */
package com.mellerel.framework.util;

import android.util.Log;

/**
 * The SDK framework's log.
 */
public class MelleRelLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
