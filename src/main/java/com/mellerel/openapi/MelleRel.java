/*
 * Routes a call by module and method name: only stats.reportCustomData is handled, and any other
 * pair is logged as an error.
 */
package com.mellerel.openapi;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;
import com.mellerel.bcore.platform.internal.PlatformData;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's open entry: a module's method called by name.
 */
public class MelleRel {

    public static void invoke(String module, String method, Map<String, Object> params) {
        if ("stats".equals(module) && "reportCustomData".equals(method)) {
            // event_id and desc go as text, so a missing key becomes "null"; the whole params map
            // is also sent as JSON, with the platform's stats data.
            StatsInternal.getInstance().report(String.valueOf(params.get("event_id")),
                    String.valueOf(params.get("desc")),
                    new JSONObject(params).toString(),
                    PlatformData.getInstance().getStatsData());
            return;
        }
        BCoreLog.e("MelleRel.invoke: no " + module + "." + method);
    }
}
