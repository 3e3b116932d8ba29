package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.stat.PerfEvent;
import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatReporter;

public class NetworkStat {

    /* The result code is 0 on success, else the error code */
    public static void reportCost(StatContext context, long cost, boolean success, int errorCode) {
        StatReporter.reportPerf(new PerfEvent(2130303).setCostTime(cost)
                .setResultCode(success ? 0 : errorCode).setContext(context));
    }
}
