/*
 * Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): called members only.
 */
package com.google.android.gms.ads;

public final class AdapterResponseInfo {

    private final String adSourceId;
    private final String adSourceName;
    private final long latencyMillis;

    public AdapterResponseInfo(String adSourceId, String adSourceName, long latencyMillis) {
        this.adSourceId = adSourceId;
        this.adSourceName = adSourceName;
        this.latencyMillis = latencyMillis;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }
}
