/*
 * Reads and writes longs in the SDK context's private "gdt_sp" preferences; getContext is null
 * until SdkContext.init, so every call needs init first.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.e.comm.plugin.sdk.SdkContext;

public class SpUtil {

    private static SharedPreferences getPreferences() {
        return SdkContext.getInstance().getContext().getSharedPreferences("gdt_sp", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        // apply writes to disk asynchronously, yet a getLong right after it already sees the new
        // value.
        getPreferences().edit().putLong(key, value).apply();
    }
}
