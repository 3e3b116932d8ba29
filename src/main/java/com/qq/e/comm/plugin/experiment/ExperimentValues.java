package com.qq.e.comm.plugin.experiment;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class ExperimentValues {

    /* Level "APP" reads the app's experiments, any other the position's; extra is not read */
    public static int getInt(String key, String level, String posId, int def, Object extra) {
        return "APP".equals(level) ? ExperimentManager.getInstance().getInt(key, def)
                : SdkContext.getInstance().getSettings().getPosInt(key, posId, def);
    }
}
