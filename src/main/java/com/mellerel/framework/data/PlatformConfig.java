/*
 * Keeps one shared JSON object of platform settings, replaced whole by setData and read key by key
 * as text by getData.
 */
package com.mellerel.framework.data;

import org.json.JSONObject;

/**
 * The platform's part of the settings file.
 */
public class PlatformConfig {

    private static final PlatformConfig INSTANCE = new PlatformConfig();
    /**
     * Empty until setData runs, so each earlier read returns its default.
     */
    private JSONObject mData = new JSONObject();

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    public String getData(String key, String defaultValue) {
        return mData.optString(key, defaultValue);
    }
}
