/*
 * Stand-in for Google Mobile Ads (an ad service that is not rebuilt here): called members only.
 */
package com.google.android.gms.ads;

public final class AdInspectorError extends AdError {

    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
