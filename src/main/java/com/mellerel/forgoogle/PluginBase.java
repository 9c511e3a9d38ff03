package com.mellerel.forgoogle;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.bean.GooglePurchase;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.framework.data.SdkConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * What the pay plug-in shares: its settings, the order form posted to the order server, and its
 * preferences.
 */
public class PluginBase {

    private static final String PLUGIN = "com.mellerel.forgoogle.GooglePayMellerelImpl";
    private static final PluginBase INSTANCE = new PluginBase();

    public static PluginBase getInstance() {
        return INSTANCE;
    }

    public void setLog(String level, String msg) {
        if ("error".equals(level)) {
            Log.e(Constants.TAG, msg);
        } else {
            Log.d(Constants.TAG, msg);
        }
    }

    /**
     * @return whether the product is one of the OOAP products that the plug-in's settings list,
     * separated by commas, under "ooap_product_ids"
     */
    public boolean isOOAPProduct(String productId) {
        Map<String, Object> config = SdkConfig.getInstance().getMapByName(PLUGIN);
        Object ids = config == null ? null : config.get("ooap_product_ids");
        return ids != null && Arrays.asList(String.valueOf(ids).split(",")).contains(productId);
    }

    /**
     * An OOAP product is bought outside the game, where no product type is given to the purchase
     * as its obfuscated profile id: it counts as a one-time product then.
     */
    public GoogleOOAPOrder buildOOAPOrders(Purchase purchase, String productId, String payload) {
        String productType = purchase.getAccountIdentifiers() != null
                && purchase.getAccountIdentifiers().getObfuscatedProfileId() != null
                ? purchase.getAccountIdentifiers().getObfuscatedProfileId() : BillingClient.ProductType.INAPP;
        return new GoogleOOAPOrder(new GooglePurchase(productId, productType, purchase.getOrderId(),
                purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken(),
                purchase.getPurchaseTime(), payload));
    }

    /**
     * @return the order form that PayHandler posts to the order server
     */
    public Map<String, String> setParam(String purchaseData, String signature, String accountId, String serverId,
                                        String currency, String price, String deviceId, String roleId,
                                        String productDesc, String payload, String count, String confId,
                                        String sdkId, String productId, String orderId, String customData,
                                        String productType) {
        Map<String, String> params = new HashMap<>();
        params.put("purchase_data", purchaseData);
        params.put("signature", signature);
        params.put("account_id", accountId);
        params.put("server_id", serverId);
        params.put("currency", currency);
        params.put("price", price);
        params.put("device_id", deviceId);
        params.put("role_id", roleId);
        params.put("product_desc", productDesc);
        params.put("payload", payload);
        params.put("count", count);
        params.put("conf_id", confId);
        params.put("sdk_id", sdkId);
        params.put("product_id", productId);
        params.put("order_id", orderId);
        params.put("custom_data", customData);
        params.put("product_type", productType);
        return params;
    }

    public static String getSpString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveSpString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
