/*
 * Stand-in for Google's User Messaging Platform (a consent service that is not rebuilt here):
 * called members only.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
