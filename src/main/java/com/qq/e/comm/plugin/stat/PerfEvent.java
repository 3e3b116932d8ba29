/*
 * Builds a timing event through chained setters that each return this. Unset fields stay 0 or
 * null, and toString gives the line StatReporter logs.
 */
package com.qq.e.comm.plugin.stat;

/* A timing event */
public class PerfEvent {

    private final int id;
    private long costTime;
    private int resultCode;
    private StatContext context;

    public PerfEvent(int id) {
        this.id = id;
    }

    public PerfEvent setCostTime(long costTime) {
        this.costTime = costTime;
        return this;
    }

    public PerfEvent setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public PerfEvent setContext(StatContext context) {
        this.context = context;
        return this;
    }

    @Override
    public String toString() {
        // A context that was never set prints as null, as in LaunchMonitor's daily report.
        return "perf " + id + " cost=" + costTime + " result=" + resultCode + " " + context;
    }
}
