/*
 * Describes one HTTP call and performs it synchronously through HttpURLConnection. Callers fill
 * the body params and set headers and the large-request, strategy, scene and trace flags before
 * send. send builds a URL-encoded form from the params, puts it in the query for GET or the body
 * for POST, and returns the response text. NetworkTask reads the strategy flag and scene to retry
 * and to track active requests, and reads the trace flag to log responses.
 */
package com.qq.e.comm.plugin.network.request;

import com.qq.e.comm.plugin.util.RequestStrategyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/* An HTTP request that sends itself: GET puts its params in the query, POST in a form body */
public abstract class NetRequest {

    public enum Method { GET, POST }

    private final String url;
    private final Method method;
    private final Map<String, Object> bodyParams;
    private Map<String, Object> headers;
    private boolean largeRequest;
    private boolean strategyEnabled;
    private RequestStrategyManager.Scene scene;
    private boolean needTrace;

    protected NetRequest(String url, Method method, Map<String, Object> params) {
        this.url = url;
        this.method = method;
        // A null map becomes an empty HashMap, so send never sees null. A passed map is kept, not
        // copied, so later changes to it are sent too.
        this.bodyParams = params == null ? new HashMap<String, Object>() : params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getBodyParams() {
        // Returns the live map, which AdRequestParams.fill writes into.
        return bodyParams;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }

    /* A large POST body goes out gzipped */
    public void enableLargeRequest() {
        largeRequest = true;
    }

    public boolean isStrategyEnabled() {
        return strategyEnabled;
    }

    public void setStrategyEnabled(boolean strategyEnabled) {
        this.strategyEnabled = strategyEnabled;
    }

    public RequestStrategyManager.Scene getScene() {
        return scene;
    }

    public void setScene(RequestStrategyManager.Scene scene) {
        this.scene = scene;
    }

    public boolean isNeedTrace() {
        return needTrace;
    }

    public void setNeedTrace(boolean needTrace) {
        this.needTrace = needTrace;
    }

    /* Sends the request and returns the body; a status outside 2xx throws */
    public String send(int timeout) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : bodyParams.entrySet()) {
            // Keys and values are encoded as UTF-8, and a null value is sent as the text "null";
            // for example {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order.
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        boolean post = method == Method.POST;
        // For GET the form follows "?" or, if the URL already has a query, "&": p?x=1 with form
        // a=1 becomes p?x=1&a=1. An empty form leaves the URL unchanged.
        String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            // One timeout covers connecting and, separately, each read, so a slow body can take
            // longer than the timeout in total.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // Caller headers are set before Content-Type, so for POST the form content type
            // replaces any Content-Type the caller gave.
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                if (largeRequest) {
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                // Closing the stream, which also finishes the gzip trailer, happens before
                // getResponseCode, so the whole body is written before the response is read.
                try (OutputStream out = largeRequest
                        ? new GZIPOutputStream(conn.getOutputStream()) : conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // Any status outside 200–299 becomes an IOException carrying only the code, which
            // NetworkTask then handles like a network failure.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, and the loop stops on any count that is not
                // positive.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the throw for a bad status.
            conn.disconnect();
        }
    }

    @Override
    public String toString() {
        // Prints headers and params in full, so a logged request shows every param value.
        return method + " " + url + " headers=" + headers + " params=" + bodyParams;
    }
}
