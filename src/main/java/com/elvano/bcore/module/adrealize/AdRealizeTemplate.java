package com.elvano.bcore.module.adrealize;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Base of an ad plug-in: the SDK inits it with the plug-in's settings, the game preloads and shows
 * ads through it, and the activity's life cycle is handed on to it.
 */
public abstract class AdRealizeTemplate {

    /**
     * Called from the Application; plug-ins that set up their SDK there override it.
     */
    public void appOnCreate(Context context, String adSdkInfo) {
    }

    public abstract void init(Activity act, String adSdkInfo);

    public abstract void preLoadAd(Map<String, String> adInfoMap);

    public abstract void showAdRealize(Map<String, String> adInfoMap);

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onPause();
}
