/*
 * Stand-in for Google Play Billing (a billing service that is not rebuilt here): called members
 * only, answered by the stand-in Play Store in PlayStore.
 */
package com.android.billingclient.api;

public final class UnfetchedProduct {

    /** The status of a product id that the store does not know. */
    static final int PRODUCT_NOT_FOUND = 3;

    private final String productId;
    private final String productType;
    private final int statusCode;

    UnfetchedProduct(String productId, String productType, int statusCode) {
        this.productId = productId;
        this.productType = productType;
        this.statusCode = statusCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
