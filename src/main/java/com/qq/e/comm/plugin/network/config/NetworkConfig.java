/*
 * Reads network switches and the request timeout from the app settings. isEnabled treats only the
 * value 1 as on, so 0, 2 or a missing key with default 0 all count as off.
 */
package com.qq.e.comm.plugin.network.config;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class NetworkConfig {

    private static final NetworkConfig INSTANCE = new NetworkConfig();

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    /* The "nto" setting, in ms */
    public int getTimeout() {
        return SdkContext.getInstance().getSettings().getInt("nto", 10000);
    }

    public boolean isEnabled(String key, int def) {
        return SdkContext.getInstance().getSettings().getInt(key, def) == 1;
    }
}
