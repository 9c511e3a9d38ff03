/*
 * Stand-in for Google Play Billing (a billing service that is not rebuilt here): called members
 * only, answered by the stand-in Play Store in PlayStore.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
