/*
 * Logs a load's request and failure as stat events built from the position and load params. A null
 * position gives an empty context, and a null load reports "sbd" as false.
 */
package com.qq.e.comm.plugin.adload;

import com.qq.e.comm.plugin.ad.LoadAdParams;
import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatReporter;

/* Load events; any argument may be null */
public class LoadAdStats {

    public static void onLoadRequested(AdPosInfo params, LoadAdParams adReq, boolean largeAd) {
        // Reports code 0 and adds "large" after "sbd"; StatParams keeps insertion order, so the
        // params print in that order.
        StatReporter.reportEvent(2130301, getContext(params), 0, getParams(adReq).put("large", largeAd));
    }

    public static void onLoadFailed(AdPosInfo params, LoadAdParams adReq, int code) {
        StatReporter.reportEvent(2130302, getContext(params), code, getParams(adReq));
    }

    private static StatContext getContext(AdPosInfo params) {
        return params == null ? new StatContext() : new StatContext().setPosId(params.posId).setAdType(params.adType);
    }

    private static StatParams getParams(LoadAdParams adReq) {
        return new StatParams().put("sbd", adReq != null && adReq.isServerBidding());
    }
}
