/*
 * Logs an event by id alone, with an empty context, code 0 and no params.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatReporter;

public class EventStat {

    public static void report(int id) {
        StatReporter.reportEvent(id, new StatContext(), 0, null);
    }
}
