/*
 * Removes expired ads from the in-memory AdCache using the "cttl" setting.
 */
package com.qq.e.comm.plugin.sdk.cache;

import com.qq.e.comm.plugin.cache.AdCache;
import com.qq.e.comm.plugin.sdk.SdkContext;

/* Drops cached ads older than the "cttl" setting (ms) */
public class CacheCleaner {

    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    public void clean() {
        int ttl = SdkContext.getInstance().getSettings().getInt("cttl", 30 * 60 * 1000);
        // With the default of 1,800,000 ms, a clean at time T drops ads whose adCachedTime is
        // before T minus 30 minutes.
        AdCache.getInstance().removeCachedBefore(System.currentTimeMillis() - ttl);
    }
}
