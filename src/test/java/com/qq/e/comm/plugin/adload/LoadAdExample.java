/*
 * Loads native ads for each listed position ID from a real or stub ad server, one position at a
 * time, and prints each ad or error to standard output. The server base URL comes from the
 * ad.server system property and the position IDs from ad.posids.
 */
package com.qq.e.comm.plugin.adload;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.ad.LoadAdParams;
import com.qq.e.comm.plugin.error.AdException;
import com.qq.e.comm.plugin.sdk.SdkContext;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* The host app's part, under Robolectric: README.md gives the commands that run it */
@RunWith(RobolectricTestRunner.class)
public class LoadAdExample {

    @Test
    public void loadAds() throws Exception {
        // Without ad.server set, it targets port 8765 on this machine.
        String server = System.getProperty("ad.server", "http://127.0.0.1:8765");
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication(), "1101152570", new JSONObject()
                .put("adCgiForUnion", server + "/gdt_mview.fcg").put("adCfSBU", server + "/server_bidding2")
                .put("debug", 1));
        // ad.posids is comma-separated, and each ID is loaded in turn.
        for (final String posId : System.getProperty("ad.posids", "1000001").split(",")) {
            final CountDownLatch done = new CountDownLatch(1);
            AdLoader.loadAd(new LoadAdParams(posId, AdType.NATIVE), new AdPosInfo(posId, AdType.NATIVE),
                    new LoadAdListener() {
                        @Override
                        public void onLoaded(JSONObject response) {
                            JSONArray list = response.optJSONObject("data").optJSONObject(posId).optJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                System.out.println(posId + " 广告：" + list.optJSONObject(i));
                            }
                            done.countDown();
                        }

                        @Override
                        public void onError(AdException error) {
                            System.out.println(posId + " 错误 " + error.getErrorCode() + "：" + error.getMessage());
                            done.countDown();
                        }
                    });
            // Waits up to 30 seconds; if no callback comes, it moves on to the next ID without
            // failing.
            done.await(30, TimeUnit.SECONDS);
        }
    }
}
