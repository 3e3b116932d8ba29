/*
 * Logs the stored launch cost as a perf event and exposes the network client's set-up time.
 */
package com.qq.e.comm.plugin.monitor;

import com.qq.e.comm.plugin.network.NetworkClient;
import com.qq.e.comm.plugin.stat.PerfEvent;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.qq.e.comm.plugin.util.SpUtil;

public class LaunchMonitor {

    /* Reports the launch cost that AdLoader stored under "litlai" */
    public static void reportDaily() {
        // Reads shared preferences, so SdkContext.init must have run first; a missing key reports
        // a cost of 0.
        StatReporter.reportPerf(new PerfEvent(9930003).setCostTime(SpUtil.getLong("litlai", 0)));
    }

    public static long getNetworkInitCost() {
        return NetworkClient.getInstance().getInitCost();
    }
}
