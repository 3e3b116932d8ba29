/*
 * Logs an edge analytics event for a position and ad type, passing the scene number as the event's
 * code and no params.
 */
package com.qq.e.comm.plugin.edgeanalytics;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatReporter;

public class EdgeAnalyticsReporter {

    public static void report(int scene, String posId, AdType adType) {
        StatReporter.reportEvent(2130308, new StatContext().setPosId(posId).setAdType(adType), scene, null);
    }
}
