package com.qq.e.comm.plugin.util;

import org.json.JSONObject;

public class AdDataUtil {

    /* The ad's own "cacheable" flag */
    public static boolean isCacheable(JSONObject ad) {
        return ad.optInt("cacheable") == 1;
    }
}
