/*
 * Reports whether the SDK settings hold "fullrate" equal to 1; when the key is absent it defaults
 * to 0, which means off.
 */
package com.qq.e.comm.plugin.util.rate;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class RateConfig {

    /* Every ad gets dr 1.0 */
    public static boolean isFullRate() {
        return SdkContext.getInstance().getSettings().getInt("fullrate", 0) == 1;
    }
}
