/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    private static final String TAG = "gdt_ad_mob";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
