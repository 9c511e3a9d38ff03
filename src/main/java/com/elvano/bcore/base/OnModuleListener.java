package com.elvano.bcore.base;

/**
 * The game's listener for the results of an SDK module.
 */
public interface OnModuleListener {

    /**
     * @param module the module, for example "ad_realize"
     * @param type   the call whose result this is, for example "showAdRealize"
     * @param result the result as JSON text
     */
    void onModule(String module, String type, String result);
}
