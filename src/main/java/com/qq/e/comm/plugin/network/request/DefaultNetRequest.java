/*
 * Makes NetRequest instantiable as-is, adding nothing to how it sends.
 */
package com.qq.e.comm.plugin.network.request;

import java.util.Map;

public class DefaultNetRequest extends NetRequest {

    public DefaultNetRequest(String url, Method method, Map<String, Object> params) {
        super(url, method, params);
    }
}
