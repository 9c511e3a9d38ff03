package com.mellerel.framework;

import com.mellerel.framework.data.PlatformConfig;

/**
 * The servers' addresses, from the platform's settings.
 */
public class MelleRelUrlManager {

    private static final MelleRelUrlManager INSTANCE = new MelleRelUrlManager();

    public static MelleRelUrlManager getInstance() {
        return INSTANCE;
    }

    public String getOrderUrl() {
        return PlatformConfig.getInstance().getData("order_url", "");
    }

    /**
     * @return the fallback order URLs, which the settings give separated by commas
     */
    public String[] getOrderUrls() {
        return PlatformConfig.getInstance().getData("order_urls", "").split(",");
    }
}
