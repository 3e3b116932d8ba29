/*
 * Looks up a position's dual network strategy in the per-position settings, so the value changes
 * only after Settings.updatePosConfig stores a new config for that position.
 */
package com.qq.e.comm.plugin.network.dual;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.sdk.SdkContext;

public class DualNetworkManager {

    public static final String TAG = "gdt_dual_network";

    private static final DualNetworkManager INSTANCE = new DualNetworkManager();

    public static DualNetworkManager getInstance() {
        return INSTANCE;
    }

    /* The position's "dual" value from its ctrl_config, 0 when none */
    public int getStrategy(AdType adType, String posId) {
        return SdkContext.getInstance().getSettings().getPosInt("dual", posId, 0);
    }
}
