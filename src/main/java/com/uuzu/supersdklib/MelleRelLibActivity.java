package com.uuzu.supersdklib;

import android.os.Bundle;

import com.elvano.adrealize.admob.AdMobImpl;
import com.mellerel.forgoogle.GooglePayMellerelImpl;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.SdkConfig;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * The game's activity base: sets the SDK going when Unity's activity is created.
 */
public class MelleRelLibActivity extends UnityPlayerActivity {

    private static final String AD_PLUGIN = "com.elvano.adrealize.admob.AdMobImpl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MelleRelManager.getInstance().init(this);
        Map<String, Object> adSdkInfo = SdkConfig.getInstance().getMapByName(AD_PLUGIN);
        AdMobImpl.getInstance().init(this, adSdkInfo == null ? null : new JSONObject(adSdkInfo).toString());
        GooglePayMellerelImpl.getInstance().init(this);
    }
}
