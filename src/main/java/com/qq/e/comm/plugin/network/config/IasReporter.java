/*
 * Logs an IAS request's outcome as an event with an empty context, the code as its code, and the
 * type and message as params.
 */
package com.qq.e.comm.plugin.network.config;

import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatReporter;

/* Requests tagged with an IAS request type */
public class IasReporter {

    public static void report(int type, int code, String msg) {
        StatReporter.reportEvent(2130307, new StatContext(), code, new StatParams().put("type", type).put("msg", msg));
    }
}
