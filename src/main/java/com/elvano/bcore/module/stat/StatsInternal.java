package com.elvano.bcore.module.stat;

import android.util.Log;

import java.util.Map;

/**
 * The SDK's stats: each event is written to the log with the player's stats data.
 */
public class StatsInternal {

    private static final String TAG = "StatsInternal";
    private static final StatsInternal INSTANCE = new StatsInternal();

    public static StatsInternal getInstance() {
        return INSTANCE;
    }

    public void report(String event, String msg, String detail, Map<String, String> statsData) {
        Log.i(TAG, "event=" + event + " msg=" + msg + " detail=" + detail + " statsData=" + statsData);
    }
}
