/*
 * Owns one pool of two threads that takes NetworkTasks from a priority queue, so queued HIGH tasks
 * run before LOW ones. It also records how long building the pool took.
 */
package com.qq.e.comm.plugin.network;

import android.os.SystemClock;

import com.qq.e.comm.plugin.network.request.NetRequest;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/* Runs requests on its own threads, higher priority first */
public class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();

    private final ThreadPoolExecutor executor;
    private final long initCost;

    private NetworkClient() {
        long start = SystemClock.elapsedRealtime();
        // Core and max size are both 2, so the 60-second keep-alive never retires a thread, and
        // the unbounded queue takes every extra task.
        executor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        initCost = SystemClock.elapsedRealtime() - start;
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /* The client's set-up time in ms */
    public long getInitCost() {
        return initCost;
    }

    public void submit(NetRequest request, NetworkTask.Priority priority, NetworkTask.Callback callback) {
        // execute keeps the NetworkTask itself in the queue; submit would wrap it in a FutureTask,
        // which is not Comparable, so the priority queue could not order it.
        executor.execute(new NetworkTask(request, priority, callback));
    }
}
