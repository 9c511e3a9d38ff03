/*
 * Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): called members only.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {

    private final String responseId;
    private final String mediationAdapterClassName;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    /**
     * This constructor is public here so the stub ad can build one, whereas the real SDK builds it
     * itself.
     */
    public ResponseInfo(String responseId, String mediationAdapterClassName,
                        AdapterResponseInfo loadedAdapterResponseInfo) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
