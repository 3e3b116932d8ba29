/*
 * Answers experiment integers from the app-level settings given at SdkContext.init, falling back
 * to the default before init or when the key is absent.
 */
package com.qq.e.comm.plugin.experiment;

import com.qq.e.comm.plugin.sdk.SdkContext;

/* Experiment values are settings keyed by the experiment */
public class ExperimentManager {

    private static final ExperimentManager INSTANCE = new ExperimentManager();

    public static ExperimentManager getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int def) {
        return SdkContext.getInstance().getSettings().getInt(key, def);
    }
}
