package com.qq.e.comm.plugin.sdk;

import android.content.Context;

import com.qq.e.comm.plugin.util.LaunchTime;

import org.json.JSONObject;

/* The library's start and its settings */
public class SdkContext {

    private static final SdkContext INSTANCE = new SdkContext();

    private volatile Context context;
    private volatile AppInfo appInfo = new AppInfo(null);
    // Before init every setting answers its default
    private volatile Settings settings = new Settings(null);

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /* Called by the host app before it loads ads */
    public void init(Context context, String appId, JSONObject settings) {
        LaunchTime.markStart();
        this.context = context.getApplicationContext();
        this.appInfo = new AppInfo(appId);
        this.settings = new Settings(settings);
    }

    public Context getContext() {
        return context;
    }

    public Settings getSettings() {
        return settings;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
