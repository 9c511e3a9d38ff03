/*
 * Logs, under DeviceInfo's tag, an intent's action and data on one line, then one line per extra;
 * with no extras only that first line is written.
 */
package com.prinodor.umt.toolkit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Writes an intent's action, data and every extra to the log.
 */
public class IntentLogger {

    public static void logFullContent(Intent intent) {
        Log.i(DeviceInfo.TAG, "Intent action = " + intent.getAction() + ", data = " + intent.getData());
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Log.i(DeviceInfo.TAG, "Intent extra " + key + " = " + extras.get(key));
        }
    }
}
