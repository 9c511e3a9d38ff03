package com.mellerel.framework.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The plug-ins' parts of the settings file, each keyed by the plug-in's class name.
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();
    private final Map<String, Map<String, Object>> mPlugins = new HashMap<>();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void setData(JSONObject plugins) throws JSONException {
        mPlugins.clear();
        for (Iterator<String> names = plugins.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject entry = plugins.getJSONObject(name);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, entry.get(key));
            }
            mPlugins.put(name, map);
        }
    }

    /**
     * @return the plug-in's settings, or null when the settings file has none for it
     */
    public Map<String, Object> getMapByName(String name) {
        return mPlugins.get(name);
    }
}
