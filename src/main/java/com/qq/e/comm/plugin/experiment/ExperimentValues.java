package com.qq.e.comm.plugin.experiment;

import com.qq.e.comm.plugin.sdk.SdkContext;

import org.json.JSONObject;

public class ExperimentValues {

    /* Level "APP" reads the app's experiments, any other the position's; override wins when it has the key */
    public static int getInt(String key, String level, String posId, int def, JSONObject override) {
        if (override != null && override.has(key)) {
            return override.optInt(key, def);
        }
        return "APP".equals(level) ? ExperimentManager.getInstance().getInt(key, def)
                : SdkContext.getInstance().getSettings().getPosInt(key, posId, def);
    }
}
