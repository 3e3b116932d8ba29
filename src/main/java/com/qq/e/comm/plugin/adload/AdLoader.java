/*
 * Loads ads for one placement. loadAd checks the placement id and may move the work to a
 * background executor; doLoadAd then checks stop settings and the per-minute request limit, builds
 * and tags a network request, and submits it with a LoadAdCallback. On a response, parseResponse
 * finds the placement's entry, decrypts its ad list if needed, adds local fields to each ad and
 * caches it, then the listener gets the response or an AdException. Class-level state is shared by
 * all loads: the request limiter, its remaining refresh count, the daily report time, and one-shot
 * flags that make launch, network-init and first-request metrics report once per class load.
 */
package com.qq.e.comm.plugin.adload;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.e.comm.plugin.ad.AdRequestParams;
import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.ad.LoadAdParams;
import com.qq.e.comm.plugin.cache.AdCache;
import com.qq.e.comm.plugin.edgeanalytics.EdgeAnalyticsReporter;
import com.qq.e.comm.plugin.error.AdException;
import com.qq.e.comm.plugin.experiment.ExperimentManager;
import com.qq.e.comm.plugin.experiment.ExperimentValues;
import com.qq.e.comm.plugin.monitor.LaunchMonitor;
import com.qq.e.comm.plugin.monitor.LoadMonitor;
import com.qq.e.comm.plugin.network.NetworkClient;
import com.qq.e.comm.plugin.network.NetworkTask;
import com.qq.e.comm.plugin.network.config.IasReporter;
import com.qq.e.comm.plugin.network.config.NetworkConfig;
import com.qq.e.comm.plugin.network.dual.DualNetworkManager;
import com.qq.e.comm.plugin.network.request.DefaultNetRequest;
import com.qq.e.comm.plugin.network.request.NetRequest;
import com.qq.e.comm.plugin.preload.PreloadManager;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.plugin.sdk.cache.CacheCleaner;
import com.qq.e.comm.plugin.stat.PerfEvent;
import com.qq.e.comm.plugin.stat.StatContext;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatReporter;
import com.qq.e.comm.plugin.storage.StorageManager;
import com.qq.e.comm.plugin.util.AdDataUtil;
import com.qq.e.comm.plugin.util.CryptoUtil;
import com.qq.e.comm.plugin.util.DebugConfig;
import com.qq.e.comm.plugin.util.EnvUtil;
import com.qq.e.comm.plugin.util.EventStat;
import com.qq.e.comm.plugin.util.LaunchTime;
import com.qq.e.comm.plugin.util.LogUtil;
import com.qq.e.comm.plugin.util.NetworkStat;
import com.qq.e.comm.plugin.util.RateLimiter;
import com.qq.e.comm.plugin.util.RequestStrategyManager;
import com.qq.e.comm.plugin.util.SpUtil;
import com.qq.e.comm.plugin.util.ThreadUtil;
import com.qq.e.comm.plugin.util.TraceUtil;
import com.qq.e.comm.plugin.util.rate.RateConfig;
import com.qq.e.comm.util.GDTLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {

    /**
     * Read once when the class loads, so later changes to "laibg" have no effect until the process
     * restarts.
     */
    private static final boolean backgroundLoadEnabled;
    /**
     * Limits how often refreshRequestLimit re-reads the limit while it still equals the default of
     * 500.
     */
    private static int remainingLimitRefreshes;
    /**
     * Replaced, not mutated, by refreshRequestLimit; checkStopPolicy consults whichever instance
     * is current.
     */
    private static RateLimiter requestLimiter;
    /**
     * Zero means not yet read from storage; reportDailyIfNeeded loads the stored value lazily.
     */
    private static volatile long lastDailyReportTime;

    /**
     * Each flag is flipped by compareAndSet, so only one caller wins even when loads run on
     * several threads at once.
     */
    private static final AtomicBoolean launchTimeReported;
    private static final AtomicBoolean networkTimeReported;
    private static final AtomicBoolean firstRequestFlag;
    private static final AtomicBoolean firstLoadFlag;


    static {
        backgroundLoadEnabled = SdkContext.getInstance()
                .getSettings()
                .getInt("laibg", 1) == 1;


        launchTimeReported = new AtomicBoolean(false);
        networkTimeReported = new AtomicBoolean(false);
        // Starts true so the first request build reports result code 1 and every later build
        // reports 0.
        firstRequestFlag = new AtomicBoolean(true);
        firstLoadFlag = new AtomicBoolean(true);

        remainingLimitRefreshes = 10;
        requestLimiter = new RateLimiter(getLoadAdLimit());
    }


    public static String getSbuUrl() {
        return SdkContext.getInstance().getSettings().getString("adCfSBU");
    }


    public static String getCgiForUnionUrl() {
        return SdkContext.getInstance().getSettings().getString("adCgiForUnion");
    }

    /* Reads the per-minute load request limit from configuration */
    private static int getLoadAdLimit() {

        // The limit is requests per minute, per the error text in checkStopPolicy.
        int limit = SdkContext.getInstance()
                .getSettings()
                .getInt("loadad_limit_num", 500);

        // Values above 10000 are not used as limits but as an experiment key: a setting of 20000
        // looks up key "20000", falling back to 500. Values below 5 are raised, so 3 becomes 5.
        if (limit > 10000) {
            limit = ExperimentManager.getInstance().getInt(String.valueOf(limit), 500);
        } else if (limit < 5) {
            limit = 5;
        }

        return limit;
    }

    private static boolean isPostEnabled() {
        return SdkContext.getInstance()
                .getSettings()
                .getInt("ad_enable_post", 1) == 1;
    }

    /**
     * Each step runs in order inside one try, so if the preload flush throws, the cache clean and
     * storage flush are skipped and only a log line results.
     */
    private static void flushCaches() {

        try {
            PreloadManager.getInstance().flush();
            CacheCleaner.getInstance().clean();
            StorageManager.getInstance().flush();
        } catch (Throwable tr) {
            LogUtil.error(tr.getMessage(), tr);
        }
    }

    private static void refreshRequestLimit() {

        // Only while the limiter still uses the default 500 and refreshes remain. The
        // post-decrement lets counts 10 down to 0 pass, which is 11 tries; after that the limit is
        // never re-read. A real value such as 300 builds a new limiter, which ends further tries
        // because its limit is no longer 500.
        if (requestLimiter.getLimit() == 500 && remainingLimitRefreshes-- >= 0) {

            int limit = getLoadAdLimit();

            // Still the default: the existing limiter is kept, so its current counting carries on.
            if (limit == 500) {
                return;
            }

            requestLimiter = new RateLimiter(limit);
        }
    }

    private static void doLoadAd(LoadAdParams adReq, AdPosInfo params, LoadAdListener listener, String url) {

        // Bad input is reported to stats only; the listener is never called here, and with a null
        // listener nothing else could be called.
        if (listener == null || adReq == null) {
            LogUtil.debug("Invoke LoadAD with illegal arguments");
            LoadAdStats.onLoadFailed(params, adReq, 9002);
            return;
        }

        LoadMonitor.getInstance().onLoadAd();


        // Stop settings and the rate limit are checked before any metrics or request work, so a
        // blocked load costs no network traffic.
        AdException stopError = checkStopPolicy(adReq.getPosId());
        if (stopError != null) {
            GDTLogger.e(stopError.getMessage());
            listener.onError(stopError);

            LoadAdStats.onLoadFailed(params, adReq, stopError.getErrorCode());
            return;
        }

        StatContext statContext = new StatContext()
                .setAdType(params.getAdType());

        reportDailyIfNeeded(adReq);


        reportLaunchTimes(params.getAdType());


        // Wall-clock start of the whole load; LoadAdCallback.reportLoadCost measures from here to
        // the listener call.
        long bizStart = System.currentTimeMillis();


        // Starts as a GET; the fill below writes the ad parameters into it, and the POST branch
        // may replace it.
        NetRequest netReq = new DefaultNetRequest(url, NetRequest.Method.GET, null);

        // Both are created before the callback but set later, and the callback reads them only
        // when the network answers. They are atomic holders so the callback sees the values set
        // after it was built.
        final AtomicLong requestStart = new AtomicLong(0);
        final AtomicBoolean largeAd = new AtomicBoolean(false);

        final int networkTimeout = NetworkConfig.getInstance().getTimeout();
        final boolean postEnabled = isPostEnabled();

        try {

            long start = SystemClock.elapsedRealtime();
            AdRequestParams.fill(netReq, SdkContext.getInstance(), adReq);
            // Measures only the time spent filling the request parameters.
            PerfEvent buildEvent = new PerfEvent(2130304)
                    .setCostTime(SystemClock.elapsedRealtime() - start)
                    .setResultCode(firstRequestFlag.compareAndSet(true, false) ? 1 : 0);

            buildEvent.setContext(statContext);
            StatReporter.reportPerf(buildEvent);


            LoadAdCallback callback =
                    new LoadAdCallback(params,
                            adReq, largeAd, networkTimeout, requestStart, listener,
                            statContext, bizStart);


            if (postEnabled) {

                // The parameters that the fill wrote into the GET request are moved into a new
                // POST request. Headers and flags set further down go onto whichever request
                // netReq points to by then.
                Map<String, Object> bodyParams = netReq.getBodyParams();

                if (bodyParams != null && bodyParams.size() > 0) {
                    netReq = new DefaultNetRequest(url, NetRequest.Method.POST, bodyParams);

                    // The large-request flag is looked up per placement from the "largee"
                    // experiment, and its value is also sent with the failure event in
                    // onException.
                    largeAd.set(ExperimentValues.getInt("largee", "APP", params.posId, 0, null) == 1);

                    if (largeAd.get()) {
                        netReq.enableLargeRequest();
                    }
                }
            }

            // The strategy must have uses left for this placement and apply to the load scene.
            // Matching clears the pending state that LoadAdCallback.onException sets, even when
            // isLoadAllowed then refuses.
            if (RequestStrategyManager.getInstance().getRemainingCount(params.adType, params.posId) > 0
                    && RequestStrategyManager.getInstance().shouldApply(RequestStrategyManager.Scene.LOAD_AD,
                    params.adType, params.adType.getId(), params.posId)) {
                RequestStrategyManager.getInstance().setPending(false);

                if (isLoadAllowed(params.adType)) {
                    EventStat.report(9130014);
                    netReq.setStrategyEnabled(true);
                    netReq.setScene(RequestStrategyManager.Scene.LOAD_AD);
                }
            }

            // Tag the request with the IAS request type when enabled
            if (NetworkConfig.getInstance().isEnabled("mi", 1)) {

                // Shared header pattern: a request with no header map gets a new one attached
                // before the tag is added.
                Map<String, Object> headers = netReq.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                    netReq.setHeaders(headers);
                }
                headers.put("IAS_REQ_TYPE", "mi");

                IasReporter.report(1, 0, null);
            }





            int dualStrategy = DualNetworkManager.getInstance().getStrategy(params.adType, params.posId);


            // Strategy 3 sends NET_STRATEGY "1" and strategy 2 sends "2"; any other value adds no
            // header.
            if (dualStrategy == 2 || dualStrategy == 3) {
                Map<String, Object> headers = netReq.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                    netReq.setHeaders(headers);
                }

                final String netStrategy = dualStrategy == 3 ? "1" : "2";
                LogUtil.debugTagged(DualNetworkManager.TAG,
                        "request meet dual network " + (dualStrategy == 3));
                headers.put("NET_STRATEGY", netStrategy);
            }


            netReq.setNeedTrace(true);

            LogUtil.debugTagged("gdt_tag_net", LogUtil.describe(netReq));

            // Set just before submit, so the network cost reported by the callback covers the
            // network round trip and excludes request building.
            requestStart.set(System.currentTimeMillis());
            TraceUtil.trace("#loadADReq#", netReq);

            // The callback runs later, on whatever thread the network client uses, and owns all
            // result reporting from then on.
            NetworkClient.getInstance().submit(netReq,
                    NetworkTask.Priority.HIGH, callback);

            LoadAdStats.onLoadRequested(params, adReq, largeAd.get());


            // Reported only after the request is submitted, and only when the caller gave
            // non-empty extra info; location values go along with it.
            JSONObject extraInfo = adReq.getExtraInfo();
            if (extraInfo != null && extraInfo.length() > 0) {

                StatContext extraContext = new StatContext().setPosId(params.posId);
                extraContext.setAdType(params.adType);

                StatParams metricData = new StatParams().put("la", adReq.getLatitude())
                        .put("lt", adReq.getLocationType())
                        .put("lo", adReq.getLongitude())
                        .put("ei", adReq.getExtraInfo());

                StatReporter.reportEvent(100402, extraContext, 999, metricData);
            }
        } catch (JSONException exc) {
            listener.onError(
                    new AdException(exc, 5000));

        }

    }

    private static void reportDailyIfNeeded(LoadAdParams adReq) {

        // Zero means not yet loaded from storage. If storage also holds zero, the elapsed time is
        // huge and the report fires on this call.
        if (lastDailyReportTime == 0) {
            lastDailyReportTime = SpUtil.getLong("laret", 0);
        }

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so at most one daily report per rolling day, across
        // restarts through the stored value.
        if ((System.currentTimeMillis() - lastDailyReportTime) < 24 * 60 * 60 * 1000) {

            return;
        }

        // The time is stored before reporting, so a report that fails is not retried until the
        // next day.
        lastDailyReportTime = System.currentTimeMillis();
        SpUtil.putLong("laret", lastDailyReportTime);


        // The daily launch report is sent only for ad types with bidding enabled, but the
        // timestamp is renewed either way.
        if (adReq.getAdType().isBiddingEnabled()) {
            LaunchMonitor.reportDaily();
        }


    }


    public static void loadAd(LoadAdParams adReq, AdPosInfo params, LoadAdListener listener) {


        // Placement ids of three characters or fewer end the load silently: the listener is never
        // called.
        if (adReq.getPosId() == null || adReq.getPosId().length() <= 3) {
            return;
        }

        // Only calls on the main thread are moved to the executor; calls already on a worker
        // thread run inline.
        if (backgroundLoadEnabled && Thread.currentThread() == Looper.getMainLooper().getThread()) {

            ThreadUtil.workExecutor.submit(new LoadAdTask(adReq, params, listener));

        } else {

            doLoadAd(adReq, params, listener, getAdUrl(adReq.isServerBidding()));
        }

    }

    private static boolean isLoadAllowed(AdType adType) {
        // Allowed only when the strategy is not already active for the load scene and the ad type
        // supports it.
        return !RequestStrategyManager.getInstance().isActive(RequestStrategyManager.Scene.LOAD_AD)
                && RequestStrategyManager.getInstance().isSupported(adType);
    }

    private static AdException checkStopPolicy(String posId) {

        AdException res = null;

        String appId = SdkContext.getInstance().getAppInfo().getAppId();


        // Checked in order: an app-wide stop wins over a placement stop, which wins over the rate
        // limit, so one call yields at most one error.
        if (SdkContext.getInstance().getSettings().getInt("stop", 0) == 1) {

            res = new AdException(
                    "应用已被封停，对应AppId:" + appId,
                    5019);

        } else if (SdkContext.getInstance().getSettings().getPosInt("stop", posId, 0) == 1) {

            res = new AdException(
                    "广告位已被封停，对应PosId:" + posId + "已被封停",
                    5018);

        } else if (requestLimiter.isOverLimit()) {

            String errMsg = "广告请求过于频，超过最大请求频率每分钟:"
                    + requestLimiter.getLimit()
                    + "次";
            GDTLogger.e(errMsg);
            res = new AdException(
                    errMsg,
                    5013);
        }


        return res;
    }


    private static JSONArray getDecryptedList(JSONObject response, JSONObject posData, AdPosInfo params) {


        // A null placement entry yields null, which parseResponse treats as no ads.
        if (posData == null) {
            return null;
        }

        JSONArray list;
        String rawList = null;

        // Encrypted entries carry "list" as a string that must be decrypted and parsed; plain
        // entries carry the array itself.
        if (isEncrypted(posData)) {


            try {
                rawList = posData.optString("list");
                String decrypted = CryptoUtil.decrypt(rawList);
                list = new JSONArray(decrypted);


                // A non-empty decrypted array replaces the encrypted string in posData, so later
                // readers see the array. An empty array counts as failure.
                if (list.length() > 0) {

                    try {
                        // posData is nested inside response, so the decrypted array also shows up
                        // in the response object later passed to the listener.
                        posData.put("list", list);

                        LogUtil.verboseTagged("gdt_tag_net", "回包解密后数据：", response);
                    } catch (Exception exception) {
                        // keep the decrypted list even if it can't be stored back
                    }

                } else {
                    list = null;
                }

            } catch (Exception exception) {
                list = null;
            }

            // Any failure, whether decrypt, parse or an empty array, is reported with the raw
            // encrypted string; parseResponse then turns the null list into a JSONException.
            if (list == null) {
                StatParams metricData = new StatParams();
                metricData.put("msg", rawList);
                StatReporter.reportDetail(9130060, new StatContext().setPosId(params.posId)
                                .setAdType(params.adType),
                        null, null, metricData);
            }

        } else {
            list = posData.optJSONArray("list");
        }
        return list;
    }

    private static boolean isEncrypted(JSONObject posData) {

        if (posData == null) {
            return false;
        }
        return posData.optInt("is_encrypted") == 1;
    }


    private static JSONObject getPosData(boolean acceptsAnyPosId, JSONObject data, AdPosInfo params)
            throws JSONException {

        JSONObject posData;

        // With acceptsAnyPosId the first key of data is taken whatever its name. If it differs
        // from the requested id, the entry is moved under the requested id, so {"123":{…}}
        // requested as "456" becomes {"456":{…}}.
        if (acceptsAnyPosId) {

            if (data.keys().hasNext()) {

                String key = data.keys().next();
                posData = data.optJSONObject(key);

                if (!params.posId.equals(key)) {

                    data.remove(key);
                    data.put(params.posId, posData);
                }

            } else {
                posData = null;
            }

        } else {
            posData = data.optJSONObject(params.posId);
        }

        return posData;
    }


    /**
     * Writes local fields onto an ad object that lives inside the response, so the listener sees
     * them on the delivered response as well.
     */
    private static void fillAdParams(JSONObject ad, int index, String url, String pingback,
                                     JSONObject posCfg, boolean isNewTemplate, double dr, boolean isPreload) throws JSONException {


        ad.putOpt("requrl", url);
        ad.putOpt("is_new_template", isNewTemplate ? 1 : 0);
        ad.putOpt("posCfg", posCfg);

        String appInfoUrl = ad.optString("app_info_url");
        if (!TextUtils.isEmpty(appInfoUrl)) {

            // Identity hash of this JSON object, set only for ads with an app info URL; values are
            // not guaranteed unique across objects.
            int hashCode = System.identityHashCode(ad);
            ad.putOpt("local_trace_id", String.valueOf(hashCode));

        }

        if (!TextUtils.isEmpty(pingback)) {
            ad.putOpt("ip_ping_url", pingback);
        }

        ad.put("dr", dr);
        // One-based, so the first ad of the list gets ad_index 1.
        ad.put("ad_index", index + 1);
        ad.put("prld", isPreload ? 1 : 0);
        // Time of local processing, written just before the ad is handed to the cache.
        ad.put("adCachedTime", System.currentTimeMillis());
    }

    private static void cacheAd(JSONObject ad, AdPosInfo params) {

        // Null ads, a null params object and ads that AdDataUtil rejects are skipped silently.
        if (ad != null && params != null && AdDataUtil.isCacheable(ad)) {
            AdCache.getInstance().put(ad, params.posId, params.adType);
        }
    }


    private static void reportLaunchTimes(AdType adType) {

        // The flag is set before reporting, so only the first load after class load reports the
        // launch time, even if reporting fails.
        final boolean reportLaunchTime = launchTimeReported.compareAndSet(false, true);

        if (reportLaunchTime) {
            // Elapsed-realtime milliseconds from the recorded app start to this first load. The
            // result code carries the ad type id instead of a success code.
            final long launchTimeCost = SystemClock.elapsedRealtime() - LaunchTime.getStartElapsed();
            final PerfEvent launchEvent = new PerfEvent(9930001);
            launchEvent.setCostTime(launchTimeCost);
            launchEvent.setResultCode(adType.getId());

            StatReporter.reportPerf(launchEvent);


            SpUtil.putLong("litlai", launchTimeCost);

        }

        // The flag is set even when the init cost is zero or negative, so that case is never
        // reported later.
        final boolean reportNetworkTime = networkTimeReported.compareAndSet(false, true);

        if (reportNetworkTime) {

            long networkInitCost = LaunchMonitor.getNetworkInitCost();


            if (networkInitCost > 0) {
                final PerfEvent networkEvent = new PerfEvent(9930002);
                networkEvent.setCostTime(networkInitCost);
                networkEvent.setResultCode(adType.getId());
                StatReporter.reportPerf(networkEvent);
            }
        }


    }

    private static void reportNetworkCost(
            AdPosInfo params, long requestStartTime, boolean success, int errorCode) {

        // Milliseconds from requestStart. Both success and network failure report it, and a
        // response whose body later fails to parse still counts as a success here.
        final long requestCost = System.currentTimeMillis() - requestStartTime;

        LogUtil.debugWithArgs("广告网络请求耗时 ：" + requestCost);


        if (params != null) {


            StatContext statContext = new StatContext()
                    .setPosId(params.posId)
                    .setAdType(params.adType);

            NetworkStat.reportCost(statContext, requestCost, success, errorCode);
        }


    }


    private static void reportEdgeAnalytics(LoadAdParams adReq) {

        EdgeAnalyticsReporter.report(16, adReq.getPosId(), adReq.getAdType());

    }

    /**
     * A configured URL always wins; the built-in addresses are used only when the setting for the
     * chosen mode is empty.
     */
    private static String getAdUrl(boolean serverBidding) {
        String configuredUrl;
        if (serverBidding) {
            configuredUrl = getSbuUrl();
        } else {
            configuredUrl = getCgiForUnionUrl();
        }
        if (!TextUtils.isEmpty(configuredUrl)) {
            return configuredUrl;
        } else if (EnvUtil.isTestEnv()) {
            return "https://xx.xx.xx.xx/gdt_mview.fcg";
        } else {
            return serverBidding ? "https://ads.example/server_bidding2" : "https://ads.example/gdt_mview.fcg";
        }
    }

    private static Pair<JSONObject, Boolean> parseResponse(
            LoadAdParams adReq, JSONObject response, AdPosInfo params, String url) throws JSONException {


        boolean success = false;

        JSONObject posCfg = null;

        JSONObject posData = null;
        JSONArray list = null;
        String ipPingUrl = null;


        try {
            // success becomes true only when the top-level ret is 0, data exists, the placement
            // entry has ret 0 and a non-empty ad list.
            if (response.getInt("ret") == 0) {

                final JSONObject data = response.optJSONObject("data");

                if (data != null) {

                    posData = getPosData(adReq.acceptsAnyPosId(), data, params);

                    if (posData != null && posData.getInt("ret") == 0) {

                        list = getDecryptedList(response, posData, params);

                        if (list != null && list.length() > 0) {

                            JSONObject ctrlCfg = posData.optJSONObject("ctrl_config");


                            // Placement control config from a good response is pushed into
                            // settings before the ads are processed.
                            SdkContext.getInstance().getSettings().updatePosConfig(params.posId, ctrlCfg);


                            success = true;

                            posCfg = posData.optJSONObject("cfg");


                            final boolean isPreload = adReq != null && adReq.getPreloadType() == 1;
                            final boolean isNewTemplate = adReq != null && adReq.isNewTemplate();

                            if (isPreload) {
                                ipPingUrl = response.optString("ip_ping_url");
                            }


                            // 1.0 when full rate is on. Otherwise the placement's dr is used,
                            // defaulting to -1.0 when absent, and that -1.0 is then written onto
                            // non-bidding ads. A dr of 0.35 is counted as 35.
                            double dr = 1.0;


                            if (!RateConfig.isFullRate()) {
                                dr = posData.optDouble("dr", -1.0d);
                                if (dr > 0) {
                                    StatReporter.reportCount(1400012, new StatContext()
                                            .setPosId(params.posId)
                                            .setAdType(params.adType), (int) (dr * 100));
                                }
                            }

                            for (int i = 0; i < list.length(); i++) {
                                JSONObject ad = list.getJSONObject(i);

                                // Bidding ads, with a buyingtype above 1 and bidding enabled for
                                // the type, always get dr 1.0, whatever the placement value.
                                final boolean isBiddingAd = params.adType.isBiddingEnabled()
                                        && ad.optInt("buyingtype") > 1;

                                fillAdParams(ad, i, url, ipPingUrl,
                                        posCfg, isNewTemplate, isBiddingAd ? 1.0d : dr, isPreload);


                                cacheAd(ad, params);
                            }
                        }

                    }
                }
            }

            // No usable ads: explain the server result in debug mode
            if (!success && DebugConfig.isDebug()) {

                int code = response.getInt("ret");
                String data = response.optString("data");

                if (TextUtils.isEmpty(data)) {
                    switch (code) {
                        case -999:
                            data = "无广告数据";
                            break;
                        case -998:
                            data = "appid无权限，请先找运营接口人或者技术支持申请权限";
                            break;
                        case -997:
                            data = "请求过于频繁，阈值为: 20次/60s";
                            break;
                        case -991:
                            data = "数据异常";
                            break;
                        case -990:
                            data = "处理异常";
                            break;
                        default:
                            data = "未知错误，请联系示例平台技术支持获取帮助。";
                            break;

                    }
                }

                GDTLogger.e(data);
            }


        } catch (JSONException exception) {


            LogUtil.error("广告回包解析错误", exception);
        }


        // An encrypted entry with no usable list is the one case that throws, and onResponse maps
        // it to error 5000 instead of 5004.
        if (isEncrypted(posData) && list == null) {

            GDTLogger.e("回包解密失败");

            throw new JSONException("decrypt pos data error");

        }
        // The same response object is returned, now holding the decrypted list and filled ads.
        return new Pair<>(response, success);
    }

    /* Runs a load that was started on the main thread on the work executor */
    private static class LoadAdTask implements Runnable {

        /**
         * Holds the three arguments of loadAd and passes them on unchanged.
         */
        private final LoadAdParams adReq;
        private final AdPosInfo params;
        private final LoadAdListener listener;

        LoadAdTask(LoadAdParams adReq, AdPosInfo params, LoadAdListener listener) {
            this.adReq = adReq;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The URL is chosen on the worker thread, when the task runs, not when loadAd was
            // called.
            doLoadAd(adReq, params, listener, getAdUrl(adReq.isServerBidding()));
        }
    }

    /* Takes the server's answer to one load and hands the result to the caller's listener */
    private static class LoadAdCallback implements NetworkTask.Callback {

        /**
         * Everything here is captured when doLoadAd builds the callback; requestStart and largeAd
         * are the atomic holders that doLoadAd updates afterwards.
         */
        private final AdPosInfo params;
        private final LoadAdParams adReq;
        private final AtomicBoolean largeAd;
        private final int networkTimeout;
        private final AtomicLong requestStart;
        private final LoadAdListener listener;
        private final StatContext statContext;
        private final long bizStart;

        LoadAdCallback(AdPosInfo params, LoadAdParams adReq, AtomicBoolean largeAd, int networkTimeout,
                       AtomicLong requestStart, LoadAdListener listener, StatContext statContext, long bizStart) {
            this.params = params;
            this.adReq = adReq;
            this.largeAd = largeAd;
            this.networkTimeout = networkTimeout;
            this.requestStart = requestStart;
            this.listener = listener;
            this.statContext = statContext;
            this.bizStart = bizStart;
        }

        @Override
        public void onResponse(NetRequest request, String body) {
            // Network cost is reported before parsing, and the limiter refresh runs on every
            // response, good or bad.
            reportNetworkCost(params, requestStart.get(), true, 0);
            refreshRequestLimit();
            try {
                JSONObject response = new JSONObject(body);
                // Only the boolean of the pair is used; the response object was changed in place
                // by parsing.
                if (parseResponse(adReq, response, params, request.getUrl()).second) {
                    reportEdgeAnalytics(adReq);
                    // Cache flushes and success metrics happen before the listener is called, so
                    // the ads are already cached when it runs.
                    flushCaches();
                    reportLoadCost(0);
                    listener.onLoaded(response);
                } else {
                    onFailed(new AdException("没有可用的广告", 5004));
                }
            } catch (JSONException exc) {
                onFailed(new AdException(exc, 5000));
            }
        }

        @Override
        public void onException(NetRequest request, Exception e) {
            reportNetworkCost(params, requestStart.get(), false, 5002);
            // Marks the request strategy as pending again, so a later doLoadAd whose checks match
            // clears it.
            RequestStrategyManager.getInstance().setPending(true);
            StatReporter.reportEvent(2130306, statContext, 5002, new StatParams().put("large", largeAd.get())
                    .put("timeout", networkTimeout).put("msg", e.getMessage()));
            onFailed(new AdException("广告网络请求失败：" + e.getMessage(), 5002));
        }

        /**
         * All failure paths in the callback go through here: stats, then load cost with the error
         * code, then the listener.
         */
        private void onFailed(AdException error) {
            LoadAdStats.onLoadFailed(params, adReq, error.getErrorCode());
            reportLoadCost(error.getErrorCode());
            listener.onError(error);
        }

        /* The whole load, from doLoadAd to the listener */
        private void reportLoadCost(int resultCode) {
            // Success reports result code 0; failures report their AdException code.
            StatReporter.reportPerf(new PerfEvent(2130305).setCostTime(System.currentTimeMillis() - bizStart)
                    .setResultCode(resultCode).setContext(statContext));
        }
    }
}
