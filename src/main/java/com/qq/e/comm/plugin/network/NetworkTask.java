/*
 * Wraps a request, its priority and its callback as one runnable for NetworkClient's queue. run
 * sends the request and retries once when the request's strategy is on. While such a request is in
 * flight, run marks its scene active in RequestStrategyManager. On an IOException only onException
 * runs; otherwise the body may be traced and then goes to onResponse.
 */
package com.qq.e.comm.plugin.network;

import com.qq.e.comm.plugin.network.config.NetworkConfig;
import com.qq.e.comm.plugin.network.request.NetRequest;
import com.qq.e.comm.plugin.util.LogUtil;
import com.qq.e.comm.plugin.util.RequestStrategyManager;
import com.qq.e.comm.plugin.util.TraceUtil;

import java.io.IOException;

/* One queued request with its callback */
public class NetworkTask implements Runnable, Comparable<NetworkTask> {

    public enum Priority { LOW, HIGH }

    public interface Callback {

        void onResponse(NetRequest request, String body);

        void onException(NetRequest request, Exception e);
    }

    private final NetRequest request;
    private final Priority priority;
    private final Callback callback;

    NetworkTask(NetRequest request, Priority priority, Callback callback) {
        this.request = request;
        this.priority = priority;
        this.callback = callback;
    }

    /* Higher priority first */
    @Override
    public int compareTo(NetworkTask other) {
        // Reverses the enum order, so HIGH (ordinal 1) sorts before LOW (ordinal 0); tasks of
        // equal priority have no set order.
        return other.priority.compareTo(priority);
    }

    @Override
    public void run() {
        boolean strategy = request.isStrategyEnabled();
        String body = null;
        IOException error = null;
        if (strategy) {
            // The count rises on the pool thread before sending and stays raised through the whole
            // send, including any retry.
            RequestStrategyManager.getInstance().markActive(request.getScene(), true);
        }
        // The scene stops counting as active before the callback runs
        try {
            body = send();
        } catch (IOException e) {
            error = e;
        } finally {
            // The finally block lowers the count even when send throws, so every increment is
            // matched and isActive does not stay true after a failure.
            if (strategy) {
                RequestStrategyManager.getInstance().markActive(request.getScene(), false);
            }
        }
        if (error != null) {
            callback.onException(request, error);
            return;
        }
        if (request.isNeedTrace()) {
            TraceUtil.trace("#loadADRsp#", request, body);
        }
        callback.onResponse(request, body);
    }

    /* A request with the strategy enabled is sent once more after a failure */
    private String send() throws IOException {
        int timeout = NetworkConfig.getInstance().getTimeout();
        try {
            return request.send(timeout);
        } catch (IOException e) {
            if (!request.isStrategyEnabled()) {
                throw e;
            }
            LogUtil.debug("请求失败，重试一次：" + e.getMessage());
            // A second failure is not caught here and reaches run as the task's error.
            return request.send(timeout);
        }
    }
}
