/*
 * Keeps one atomic counter of loads for the process and logs the running total on each call.
 */
package com.qq.e.comm.plugin.monitor;

import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatReporter;

import java.util.concurrent.atomic.AtomicInteger;

/* Counts the loads in this process */
public class LoadMonitor {

    private static final LoadMonitor INSTANCE = new LoadMonitor();

    private final AtomicInteger loads = new AtomicInteger();

    public static LoadMonitor getInstance() {
        return INSTANCE;
    }

    public void onLoadAd() {
        // incrementAndGet gives each concurrent call its own count: the first load logs 1, the
        // second logs 2.
        StatReporter.reportCount(9930004, new StatContext(), loads.incrementAndGet());
    }
}
