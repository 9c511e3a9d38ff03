/*
 * Each life-cycle override runs Unity's activity first and then forwards the same event to the ad
 * plug-in. onCreate starts the SDK manager, the ad plug-in and the pay plug-in in that order, and
 * onDestroy ends the billing client after the ad plug-in.
 */
package com.uuzu.supersdklib;

import android.os.Bundle;

import com.elvano.adrealize.admob.AdMobImpl;
import com.mellerel.forgoogle.BillingManager;
import com.mellerel.forgoogle.GooglePayMellerelImpl;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.SdkConfig;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * The game's activity base: sets the SDK going when Unity's activity is created, hands its life
 * cycle on to the ad plug-in and ends the billing client when it is destroyed.
 */
public class MelleRelLibActivity extends UnityPlayerActivity {

    /**
     * Key of the ad plug-in's section in the settings file, which stores each plug-in under its
     * class name.
     */
    private static final String AD_PLUGIN = "com.elvano.adrealize.admob.AdMobImpl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MelleRelManager.getInstance().init(this);
        Map<String, Object> adSdkInfo = SdkConfig.getInstance().getMapByName(AD_PLUGIN);
        // The section map goes back to JSON text for the plug-in; with no section the plug-in
        // receives null rather than empty JSON.
        AdMobImpl.getInstance().init(this, adSdkInfo == null ? null : new JSONObject(adSdkInfo).toString());
        GooglePayMellerelImpl.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdMobImpl.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobImpl.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdMobImpl.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdMobImpl.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdMobImpl.getInstance().onDestroy();
        BillingManager.getInstance().destroy();
    }
}
