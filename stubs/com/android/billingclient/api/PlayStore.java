/*
 * The stand-in Play Store behind the stand-in of Google Play Billing (a billing service that is not
 * rebuilt here). It answers unpaid: its catalogue and its purchases are empty. addProduct puts a
 * product in the catalogue; only a test's own call of addPurchase records a made purchase.
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {

    private static final Map<String, ProductDetails> CATALOGUE = new HashMap<>();
    /** Purchase data by purchase token, of purchases neither consumed nor expired. */
    private static final Map<String, JSONObject> PURCHASES = new LinkedHashMap<>();
    private static final Map<String, String> PURCHASE_TYPES = new HashMap<>();

    private PlayStore() {
    }

    public static synchronized void addProduct(String productId, String productType, String title,
                                               String description, String formattedPrice,
                                               long priceAmountMicros, String priceCurrencyCode) {
        CATALOGUE.put(productId, new ProductDetails(productId, productType, title, description,
                new ProductDetails.PricingPhase(formattedPrice, priceAmountMicros, priceCurrencyCode)));
    }

    /**
     * Records a purchase that the user made, as the store keeps it, and returns it. A null order id
     * leaves it out of the purchase data, as for a promo code.
     */
    public static synchronized Purchase addPurchase(String productId, String productType, String orderId,
                                                    String obfuscatedAccountId) throws JSONException {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject()
                .put("orderId", orderId)
                .put("packageName", "com.wgame.codeg")
                .put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("obfuscatedAccountId", obfuscatedAccountId)
                .put("acknowledged", false);
        PURCHASES.put(token, json);
        PURCHASE_TYPES.put(token, productType);
        return purchase(json);
    }

    static synchronized QueryProductDetailsResult queryProductDetails(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : products) {
            ProductDetails details = CATALOGUE.get(product.getProductId());
            if (details != null && details.getProductType().equals(product.getProductType())) {
                found.add(details);
            } else {
                unfetched.add(new UnfetchedProduct(product.getProductId(), product.getProductType(),
                        UnfetchedProduct.PRODUCT_NOT_FOUND));
            }
        }
        return new QueryProductDetailsResult(found, unfetched);
    }

    static synchronized List<Purchase> queryPurchases(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : PURCHASES.entrySet()) {
            if (productType.equals(PURCHASE_TYPES.get(entry.getKey()))) {
                purchases.add(purchase(entry.getValue()));
            }
        }
        return purchases;
    }

    static synchronized int consume(String purchaseToken) {
        if (!BillingClient.ProductType.INAPP.equals(PURCHASE_TYPES.get(purchaseToken))
                || PURCHASES.remove(purchaseToken) == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        return BillingClient.BillingResponseCode.OK;
    }

    static synchronized int acknowledge(String purchaseToken) {
        JSONObject json = PURCHASES.get(purchaseToken);
        if (json == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        try {
            json.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return BillingClient.BillingResponseCode.OK;
    }

    /** The purchase with its data signed: here the data's SHA-256 digest, in Base64. */
    private static Purchase purchase(JSONObject json) {
        try {
            String data = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return new Purchase(data, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
