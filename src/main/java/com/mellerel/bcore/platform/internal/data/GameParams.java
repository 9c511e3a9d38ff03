package com.mellerel.bcore.platform.internal.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's role data by key; a getter gives null for a key that the game did not set.
 */
public class GameParams {

    private final Map<String, String> mData;

    public GameParams(Map<String, String> data) {
        mData = new HashMap<>(data);
    }

    public String getData(String key, String defaultValue) {
        String value = mData.get(key);
        return value == null ? defaultValue : value;
    }

    public String getAccountId() {
        return mData.get("account_id");
    }

    public String getOsdkUserId() {
        return mData.get("osdk_user_id");
    }

    public String getServerId() {
        return mData.get("server_id");
    }

    public String getRoleId() {
        return mData.get("role_id");
    }

    public String getRoleName() {
        return mData.get("role_name");
    }

    public String getRoleLevel() {
        return mData.get("role_level");
    }
}
