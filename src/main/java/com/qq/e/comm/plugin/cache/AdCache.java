package com.qq.e.comm.plugin.cache;

import com.qq.e.comm.plugin.ad.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/* Cached ads in memory, by ad type and position */
public class AdCache {

    private static final AdCache INSTANCE = new AdCache();

    private final Map<String, List<JSONObject>> ads = new HashMap<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(JSONObject ad, String posId, AdType adType) {
        ads.computeIfAbsent(adType + "/" + posId, key -> new ArrayList<>()).add(ad);
    }

    /* Removes the ads whose adCachedTime is before the given time */
    public synchronized void removeCachedBefore(long time) {
        for (List<JSONObject> list : ads.values()) {
            list.removeIf(ad -> ad.optLong("adCachedTime") < time);
        }
    }
}
