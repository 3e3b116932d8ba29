/*
 * Copies the app id from the SDK context, plus the load's position id, ad type id and extra info,
 * into the request's body map; NetRequest.send later encodes that map.
 */
package com.qq.e.comm.plugin.ad;

import com.qq.e.comm.plugin.network.request.NetRequest;
import com.qq.e.comm.plugin.sdk.SdkContext;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/* Writes a load's parameters into its request */
public class AdRequestParams {

    public static void fill(NetRequest request, SdkContext sdk, LoadAdParams adReq) throws JSONException {
        // Writes into the request's own live map, so fill must run before the request is sent.
        Map<String, Object> params = request.getBodyParams();
        params.put("appid", sdk.getAppInfo().getAppId());
        params.put("posid", adReq.getPosId());
        params.put("adtype", adReq.getAdType().getId());
        // A null extra info is dropped by JSONObject.put, so ext is sent as "{}".
        params.put("ext", new JSONObject().put("ei", adReq.getExtraInfo()).toString());
    }
}
