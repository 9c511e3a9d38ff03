package com.elvano.bcore.module.adrealize;

import com.elvano.bcore.base.OnModuleListener;

/**
 * Holds the listener through which the game gets the ad plug-ins' results.
 */
public class AdRealizeModule {

    private static final AdRealizeModule INSTANCE = new AdRealizeModule();
    private OnModuleListener mModuleListener;

    public static AdRealizeModule getInstance() {
        return INSTANCE;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }

    public void setModuleListener(OnModuleListener moduleListener) {
        mModuleListener = moduleListener;
    }
}
