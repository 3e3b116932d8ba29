/*
 * Lists the three ad kinds, each with the numeric id sent as "adtype" in requests and a flag
 * saying whether bidding applies.
 */
package com.qq.e.comm.plugin.ad;

public enum AdType {

    BANNER(1, false),
    SPLASH(2, true),
    NATIVE(3, true);

    private final int id;
    private final boolean biddingEnabled;

    AdType(int id, boolean biddingEnabled) {
        this.id = id;
        this.biddingEnabled = biddingEnabled;
    }

    public int getId() {
        return id;
    }

    public boolean isBiddingEnabled() {
        return biddingEnabled;
    }
}
