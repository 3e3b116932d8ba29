package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.sdk.SdkContext;

/* After a failed load, the next loads may send their request with the retry strategy */
public class RequestStrategyManager {

    public enum Scene { LOAD_AD }

    private static final RequestStrategyManager INSTANCE = new RequestStrategyManager();

    private volatile boolean pending;
    // Strategy requests running, by scene
    private final int[] active = new int[Scene.values().length];

    public static RequestStrategyManager getInstance() {
        return INSTANCE;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean shouldApply(Scene scene, AdType adType, int typeId, String posId) {
        return pending;
    }

    /* The position's "rsc" count from its ctrl_config */
    public int getRemainingCount(AdType adType, String posId) {
        return SdkContext.getInstance().getSettings().getPosInt("rsc", posId, 0);
    }

    public synchronized boolean isActive(Scene scene) {
        return active[scene.ordinal()] > 0;
    }

    /* NetworkClient marks a strategy request's start and end */
    public synchronized void markActive(Scene scene, boolean running) {
        active[scene.ordinal()] += running ? 1 : -1;
    }

    public boolean isSupported(AdType adType) {
        return SdkContext.getInstance().getSettings().getInt("rss", 1) == 1;
    }
}
