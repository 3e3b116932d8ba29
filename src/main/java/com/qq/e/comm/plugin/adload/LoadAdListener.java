package com.qq.e.comm.plugin.adload;

import com.qq.e.comm.plugin.error.AdException;

import org.json.JSONObject;

/* Implemented by the caller of AdLoader.loadAd */
public interface LoadAdListener {

    void onLoaded(JSONObject response);

    void onError(AdException error);
}
