package com.qq.e.comm.plugin.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/* The app's settings given at init, and each position's ctrl_config from the server */
public class Settings {

    private final JSONObject values;
    private final Map<String, JSONObject> posConfigs = new ConcurrentHashMap<>();

    Settings(JSONObject values) {
        this.values = values == null ? new JSONObject() : values;
    }

    public int getInt(String key, int def) {
        return values.optInt(key, def);
    }

    /* null when absent */
    public String getString(String key) {
        return values.optString(key, null);
    }

    /* The value from the position's last ctrl_config */
    public int getPosInt(String key, String posId, int def) {
        JSONObject config = posConfigs.get(posId);
        return config == null ? def : config.optInt(key, def);
    }

    public void updatePosConfig(String posId, JSONObject ctrlConfig) {
        if (ctrlConfig != null) {
            posConfigs.put(posId, ctrlConfig);
        }
    }
}
