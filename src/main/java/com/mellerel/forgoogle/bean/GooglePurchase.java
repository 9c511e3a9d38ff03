/*
 * Holds one purchase's data with every field final, so a value cannot change after construction.
 * PluginBase.buildOOAPOrders is what fills it from a billing Purchase. It is Serializable so it
 * can be passed inside its order to the order page.
 */
package com.mellerel.forgoogle.bean;

import java.io.Serializable;

/**
 * The parts of a Google Play purchase that an OOAP order keeps.
 */
public class GooglePurchase implements Serializable {

    private final String productId;
    private final String productType;
    private final String orderId;
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    /**
     * Copied as given by the billing Purchase.
     */
    private final long purchaseTime;
    /**
     * Filled from the payload argument of buildOOAPOrders, not read from the purchase itself.
     */
    private final String developerPayload;

    public GooglePurchase(String productId, String productType, String orderId, String originalJson,
                          String signature, String purchaseToken, long purchaseTime, String developerPayload) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
