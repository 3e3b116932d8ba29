/*
 * Carries an event's position id and ad type through chained setters; either may stay null, and
 * toString then prints null for it.
 */
package com.qq.e.comm.plugin.stat;

import com.qq.e.comm.plugin.ad.AdType;

/* Where an event comes from */
public class StatContext {

    private String posId;
    private AdType adType;

    public StatContext setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public StatContext setAdType(AdType adType) {
        this.adType = adType;
        return this;
    }

    @Override
    public String toString() {
        return "posId=" + posId + " adType=" + adType;
    }
}
