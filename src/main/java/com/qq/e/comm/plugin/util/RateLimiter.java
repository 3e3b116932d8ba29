package com.qq.e.comm.plugin.util;

import android.os.SystemClock;

import java.util.ArrayDeque;

/* Counts calls over the last minute */
public class RateLimiter {

    private final int limit;
    private final ArrayDeque<Long> calls = new ArrayDeque<>();

    public RateLimiter(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    /* Counts this call; true once more than the limit fall within the last minute */
    public synchronized boolean isOverLimit() {
        long now = SystemClock.elapsedRealtime();
        while (!calls.isEmpty() && now - calls.peekFirst() >= 60 * 1000) {
            calls.pollFirst();
        }
        calls.addLast(now);
        return calls.size() > limit;
    }
}
