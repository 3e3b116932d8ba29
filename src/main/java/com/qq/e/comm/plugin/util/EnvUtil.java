package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class EnvUtil {

    /* Loads from the test server */
    public static boolean isTestEnv() {
        return SdkContext.getInstance().getSettings().getInt("testenv", 0) == 1;
    }
}
