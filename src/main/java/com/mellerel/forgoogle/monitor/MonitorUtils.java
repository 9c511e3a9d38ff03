package com.mellerel.forgoogle.monitor;

import android.util.Log;

public class MonitorUtils {

    /**
     * Writes the record to the log.
     */
    public static void report(MonitorData data) {
        Log.e("Monitor", data.toString());
    }
}
