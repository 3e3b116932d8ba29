/*
 * Pairs a position id with its ad type; both fields are public and final, so LoadAdStats reads
 * them directly to build its stat context.
 */
package com.qq.e.comm.plugin.adload;

import com.qq.e.comm.plugin.ad.AdType;

/* The position a load is for */
public class AdPosInfo {

    public final String posId;
    public final AdType adType;

    public AdPosInfo(String posId, AdType adType) {
        this.posId = posId;
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }
}
