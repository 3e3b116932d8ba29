/*
 * Logs a trace line under "gdt_trace" with the tag, the request's URL and the contents of the data
 * array.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.plugin.network.request.NetRequest;

import java.util.Arrays;

public class TraceUtil {

    public static void trace(String tag, NetRequest request, Object... data) {
        LogUtil.debugTagged("gdt_trace", tag + " " + request.getUrl() + " " + Arrays.toString(data));
    }
}
