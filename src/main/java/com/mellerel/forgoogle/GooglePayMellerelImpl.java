package com.mellerel.forgoogle;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.forgoogle.constant.Constants;

import java.util.List;

/**
 * The Google Play pay plug-in: connects the billing client at start and takes its results.
 * Purchases that come back go through the order server's check (queryPurchases and PayHandler);
 * every other purchase result and every consume result goes to the game as a pay result.
 */
public class GooglePayMellerelImpl implements BillingManager.BillingUpdatesListener {

    private static final GooglePayMellerelImpl INSTANCE = new GooglePayMellerelImpl();

    public static GooglePayMellerelImpl getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        BillingManager.getInstance().initGoogleBillingClient(activity, this);
    }

    /**
     * Writes a step of the pay flow to the log.
     */
    public void report(String code, String msg, String detail) {
        Log.i(Constants.TAG, code + " " + msg + " " + detail);
    }

    @Override
    public void billingClientSetupFinishedCallback() {
        BillingManager.getInstance().queryPurchases(false);
    }

    @Override
    public void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            BillingManager.getInstance().queryPurchases(false);
        } else {
            PlatformCallback.getInstance().payResult("purchase: " + billingResult.getDebugMessage(),
                    billingResult.getResponseCode());
        }
    }

    @Override
    public void consumeFinishedCallback(BillingResult billingResult, String purchaseToken) {
        PlatformCallback.getInstance().payResult("consume " + purchaseToken + ": " + billingResult.getDebugMessage(),
                billingResult.getResponseCode());
    }
}
