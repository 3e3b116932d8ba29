/*
 * Records, in a volatile field, the elapsed-realtime moment of SdkContext.init; before any init it
 * reads 0.
 */
package com.qq.e.comm.plugin.util;

import android.os.SystemClock;

public class LaunchTime {

    private static volatile long startElapsed;

    /* Called at SdkContext.init */
    public static void markStart() {
        startElapsed = SystemClock.elapsedRealtime();
    }

    public static long getStartElapsed() {
        return startElapsed;
    }
}
