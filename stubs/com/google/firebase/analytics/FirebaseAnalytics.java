/*
 * Stand-in for Firebase Analytics (an analytics service that is not rebuilt here): called members
 * only; the consent that the app sets is written to the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i("FirebaseAnalytics", "consent " + consentSettings);
    }
}
