package com.elvano.bcore.module.config;

import com.mellerel.framework.data.PlatformConfig;

/**
 * The platform's settings as the SDK core reads them.
 */
public class ConfigHandler {

    private static final ConfigHandler INSTANCE = new ConfigHandler();

    public static ConfigHandler getInstance() {
        return INSTANCE;
    }

    public String getOpId() {
        return PlatformConfig.getInstance().getData("op_id", "");
    }
}
