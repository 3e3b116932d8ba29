/*
 * Runs AdLoader against a Node stub server that is started once per class on a free local port,
 * with Robolectric supplying the Android environment. Each test first initialises SdkContext with
 * settings that point the load and server-bidding URLs at that server. It then calls load, which
 * hands a QueueListener to AdLoader.loadAd and waits for whichever result arrives, a response or
 * an AdException. The ads and errorCode helpers unpack that result. AdLoader's limiter fields are
 * static, so the limit test swaps them by reflection and puts fresh ones back afterwards.
 */
package com.qq.e.comm.plugin.adload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.ad.LoadAdParams;
import com.qq.e.comm.plugin.error.AdException;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.e.comm.plugin.util.RateLimiter;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private static Process server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        url = "http://127.0.0.1:" + port;
        // The stub gets the port as its argument, and its output is discarded so nobody has to
        // read it.
        server = new ProcessBuilder("node", "stubs/ad-server.js", String.valueOf(port))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls until a connection succeeds: up to 101 tries 100 ms apart, about ten seconds in
        // all, after which the last connection error is rethrown.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void loadFillsTheServersAds() throws Exception {
        init(settings());
        JSONArray list = ads(load("1000001", false), "1000001");
        assertEquals(1, list.getJSONObject(0).getInt("ad_index"));
        assertEquals(2, list.getJSONObject(1).getInt("ad_index"));
        // requrl is expected to be the load URL from settings, whereas serverBiddingUsesItsOwnUrl
        // expects the /sbu URL.
        assertEquals(url + "/load", list.getJSONObject(0).getString("requrl"));
        assertTrue(list.getJSONObject(0).getLong("adCachedTime") > 0);
        // The position's dr, but 1.0 for the bidding ad
        assertEquals(0.35, list.getJSONObject(0).getDouble("dr"), 0);
        assertEquals(1.0, list.getJSONObject(1).getDouble("dr"), 0);
    }

    @Test
    public void serverBiddingUsesItsOwnUrl() throws Exception {
        init(settings());
        assertEquals(url + "/sbu", ads(load("1000001", true), "1000001").getJSONObject(0).getString("requrl"));
    }

    @Test
    public void encryptedListsAreDecrypted() throws Exception {
        init(settings());
        assertEquals("ad-3", ads(load("1000002", false), "1000002").getJSONObject(0).getString("cl"));
        // Position 1000003 is expected to fail with error 5000 rather than yield a list.
        assertEquals(5000, errorCode(load("1000003", false)));
    }

    @Test
    public void failedLoadsReachTheListener() throws Exception {
        init(settings());
        assertEquals(5004, errorCode(load("1000009", false)));
        // A fresh free port has nothing listening, so the request itself fails and 5002 is
        // expected.
        init(new JSONObject().put("adCgiForUnion", "http://127.0.0.1:" + freePort() + "/load"));
        assertEquals(5002, errorCode(load("1000001", false)));
    }

    @Test
    public void stopsRefuseLoads() throws Exception {
        init(settings());
        // The first load of 1000004 must succeed, and repeating it is refused with 5018.
        ads(load("1000004", false), "1000004");
        assertEquals(5018, errorCode(load("1000004", false)));

        // With stop set to 1, a load for a position that worked before is refused with 5019.
        init(settings().put("stop", 1));
        assertEquals(5019, errorCode(load("1000001", false)));
        // Off the main thread a refusal calls the listener at once, so a short posId would too
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);
        Thread caller = new Thread(() -> AdLoader.loadAd(new LoadAdParams("123", AdType.NATIVE),
                new AdPosInfo("123", AdType.NATIVE), new QueueListener(results)));
        caller.start();
        caller.join();
        // poll without a timeout sees only a listener call made before the caller thread ended,
        // because join waits for that thread.
        assertNull(results.poll());
    }

    @Test
    public void limitIsReadAfterAResponseWhileDefault() throws Exception {
        // The limiter and its refresh count live in static fields, so they are reset before the
        // test and again in finally, keeping other tests unaffected.
        setLimiterState(new RateLimiter(500), 10);
        try {
            init(settings().put("loadad_limit_num", 5));
            // One load returns a response, the test then expects five more loads to pass, and the
            // seventh load in all is refused with 5013.
            ads(load("1000001", false), "1000001");
            for (int i = 0; i < 5; i++) {
                ads(load("1000001", false), "1000001");
            }
            assertEquals(5013, errorCode(load("1000001", false)));
        } finally {
            setLimiterState(new RateLimiter(500), 10);
        }
    }

    @Test
    public void rateLimiterCountsTheLastMinute() {
        RateLimiter limiter = new RateLimiter(2);
        assertFalse(limiter.isOverLimit());
        assertFalse(limiter.isOverLimit());
        // A limit of 2 allows two calls, so the third is over.
        assertTrue(limiter.isOverLimit());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        // 59 seconds later all three calls are still inside the minute.
        assertTrue(limiter.isOverLimit());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The first three calls have left the window
        assertFalse(limiter.isOverLimit());
    }

    private static JSONObject settings() throws Exception {
        return new JSONObject().put("adCgiForUnion", url + "/load").put("adCfSBU", url + "/sbu");
    }

    private static void init(JSONObject settings) {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication(), "1101152570", settings);
    }

    /* Loads from the main thread, as a host does, and waits for the listener */
    private static Object load(String posId, boolean serverBidding) throws Exception {
        LoadAdParams params = new LoadAdParams(posId, AdType.NATIVE);
        params.setServerBidding(serverBidding);
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(1);
        AdLoader.loadAd(params, new AdPosInfo(posId, AdType.NATIVE), new QueueListener(results));
        // Waits at most 20 seconds; on timeout it returns null, which the unpacking helpers then
        // fail on.
        return results.poll(20, TimeUnit.SECONDS);
    }

    private static JSONArray ads(Object result, String posId) throws Exception {
        // Walks data, then the posId, then list; a result that is an AdException fails here with a
        // cast error, which fails the test.
        return ((JSONObject) result).getJSONObject("data").getJSONObject(posId).getJSONArray("list");
    }

    private static int errorCode(Object result) {
        // A JSONObject result fails this cast, so a load that was expected to fail but succeeded
        // fails the test.
        return ((AdException) result).getErrorCode();
    }

    private static void setLimiterState(RateLimiter limiter, int refreshes) throws Exception {
        // The field names must match AdLoader's, or getDeclaredField throws; a null target works
        // because both fields are static.
        Field field = AdLoader.class.getDeclaredField("requestLimiter");
        field.setAccessible(true);
        field.set(null, limiter);
        field = AdLoader.class.getDeclaredField("remainingLimitRefreshes");
        field.setAccessible(true);
        field.set(null, refreshes);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed before the port is used,
        // so only the number is kept.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Puts whichever callback arrives into the queue; offer never blocks, and with capacity 1 a
     * second result would be dropped.
     */
    private static class QueueListener implements LoadAdListener {

        private final BlockingQueue<Object> results;

        QueueListener(BlockingQueue<Object> results) {
            this.results = results;
        }

        @Override
        public void onLoaded(JSONObject response) {
            results.offer(response);
        }

        @Override
        public void onError(AdException error) {
            results.offer(error);
        }
    }
}
