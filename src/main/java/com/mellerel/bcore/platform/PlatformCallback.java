/*
 * Turns a pay outcome into a small JSON text and passes it to the single listener held by the
 * shared instance. Setting a new listener replaces the old one.
 */
package com.mellerel.bcore.platform;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the platform's results, such as pay results, to the listener that the game registers.
 */
public class PlatformCallback {

    private static final PlatformCallback INSTANCE = new PlatformCallback();
    private OnModuleListener mModuleListener;

    public static PlatformCallback getInstance() {
        return INSTANCE;
    }

    public void setModuleListener(OnModuleListener moduleListener) {
        mModuleListener = moduleListener;
    }

    public void payResult(String msg, int code) {
        try {
            // For example, msg "ok" and code 0 give {"msg":"ok","code":0}.
            String result = new JSONObject().put("msg", msg).put("code", code).toString();
            if (mModuleListener != null) {
                mModuleListener.onModule("pay", "payResult", result);
            } else {
                BCoreLog.d("PlatformCallback payResult, no listener: " + result);
            }
        } catch (JSONException e) {
            BCoreLog.e("PlatformCallback payResult: " + e);
        }
    }
}
