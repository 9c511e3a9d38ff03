/*
 * Stores the game's activity and then reads the JSON settings file from its assets. The top-level
 * "platform" object goes to PlatformConfig and "plugins" goes to SdkConfig, where other classes
 * read them.
 */
package com.mellerel.framework;

import android.app.Activity;

import com.elvano.bcore.base.BCoreLog;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the SDK going: keeps the game's activity and loads the settings file from its assets into
 * the platform's settings and the plug-ins' settings.
 */
public class MelleRelManager {

    private static final String CONFIG_FILE = "mellerel_config.json";
    private static final MelleRelManager INSTANCE = new MelleRelManager();
    /**
     * Set before the file is read, so getActivity works even when loading fails.
     */
    private Activity mActivity;

    public static MelleRelManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            JSONObject config = new JSONObject(StringUtil.readText(in));
            // If "platform" is missing, nothing is stored. If only "plugins" is missing, the
            // platform settings are already stored, but the plug-in settings are not.
            PlatformConfig.getInstance().setData(config.getJSONObject("platform"));
            SdkConfig.getInstance().setData(config.getJSONObject("plugins"));
        } catch (IOException | JSONException e) {
            // A missing or broken file is only logged, so the SDK goes on with whatever settings
            // were set before.
            BCoreLog.e("MelleRelManager init: " + CONFIG_FILE + " not loaded: " + e);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }
}
