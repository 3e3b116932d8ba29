package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class DebugConfig {

    /* Explains failed loads in the log */
    public static boolean isDebug() {
        return SdkContext.getInstance().getSettings().getInt("debug", 0) == 1;
    }
}
