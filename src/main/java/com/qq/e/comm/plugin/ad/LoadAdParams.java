/*
 * Holds one load's settings. The position id and ad type are fixed when it is built; flags, extra
 * info and location are set afterwards through setters. Fields left unset keep Java defaults:
 * false, 0, 0.0 and a null extra info.
 */
package com.qq.e.comm.plugin.ad;

import org.json.JSONObject;

/* One load request from the caller */
public class LoadAdParams {

    /**
     * Both are final, so one params object stays tied to one position and ad type; a different
     * position needs a new object.
     */
    private final String posId;
    private final AdType adType;
    private boolean serverBidding;
    /**
     * Starts at 0, so a load counts as a preload only after setPreloadType(1).
     */
    private int preloadType;
    private boolean newTemplate;
    private boolean acceptAnyPosId;
    /**
     * Null unless set; AdRequestParams sends it under "ei" inside the ext param.
     */
    private JSONObject extraInfo;
    /**
     * Latitude, longitude and location type change only together through setLocation, and each
     * reads 0 until it is called.
     */
    private double latitude;
    private double longitude;
    private int locationType;

    public LoadAdParams(String posId, AdType adType) {
        this.posId = posId;
        this.adType = adType;
    }

    public String getPosId() {
        return posId;
    }

    public AdType getAdType() {
        return adType;
    }

    public boolean isServerBidding() {
        return serverBidding;
    }

    public void setServerBidding(boolean serverBidding) {
        this.serverBidding = serverBidding;
    }

    /* 1 marks a preload */
    public int getPreloadType() {
        return preloadType;
    }

    public void setPreloadType(int preloadType) {
        this.preloadType = preloadType;
    }

    public boolean isNewTemplate() {
        return newTemplate;
    }

    public void setNewTemplate(boolean newTemplate) {
        this.newTemplate = newTemplate;
    }

    /* When set, the server's first position answers this load whatever its id */
    public boolean acceptsAnyPosId() {
        return acceptAnyPosId;
    }

    public void setAcceptAnyPosId(boolean acceptAnyPosId) {
        this.acceptAnyPosId = acceptAnyPosId;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocation(double latitude, double longitude, int locationType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationType = locationType;
    }
}
