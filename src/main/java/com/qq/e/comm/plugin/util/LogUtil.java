/*
 * Wraps Android's Log with a default tag, plus variants that take their own tag.
 */
package com.qq.e.comm.plugin.util;

import android.util.Log;

import com.qq.e.comm.plugin.network.request.NetRequest;

public class LogUtil {

    private static final String TAG = "gdt_ad_mob";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void debugTagged(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verboseTagged(String tag, String msg, Object data) {
        // The data is joined by string concatenation, so null prints as "null".
        Log.v(tag, msg + data);
    }

    public static void debugWithArgs(String format, Object... args) {
        // String.format throws if the format does not match its arguments.
        Log.d(TAG, String.format(format, args));
    }

    public static String describe(NetRequest request) {
        // String.valueOf turns a null request into "null" instead of throwing.
        return String.valueOf(request);
    }
}
