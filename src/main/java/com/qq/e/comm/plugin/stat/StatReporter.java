package com.qq.e.comm.plugin.stat;

import com.qq.e.comm.plugin.util.LogUtil;

/*
 * Stand-in for the stats service, which is not rebuilt: each event is written as one log line
 * under the tag "gdt_stat" and goes nowhere else.
 */
public class StatReporter {

    private static final String TAG = "gdt_stat";

    public static void reportPerf(PerfEvent event) {
        LogUtil.debugTagged(TAG, event.toString());
    }

    public static void reportEvent(int id, StatContext context, int code, StatParams params) {
        LogUtil.debugTagged(TAG, "event " + id + " code=" + code + " " + context + " " + params);
    }

    public static void reportDetail(int id, StatContext context, String msg, String detail, StatParams params) {
        LogUtil.debugTagged(TAG, "detail " + id + " " + context + " " + msg + " " + detail + " " + params);
    }

    public static void reportCount(int id, StatContext context, int count) {
        LogUtil.debugTagged(TAG, "count " + id + " " + context + " " + count);
    }
}
