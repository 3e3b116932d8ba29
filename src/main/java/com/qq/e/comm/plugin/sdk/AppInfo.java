/*
 * Holds the app id given at SdkContext.init; before init it is null.
 */
package com.qq.e.comm.plugin.sdk;

public class AppInfo {

    private final String appId;

    AppInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
