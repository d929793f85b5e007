/*
 * Tests rewarded-video ads started from a host activity. VideoAd.getInstance builds an ad that
 * reports to an IVideoAdListener, which this test turns into strings in heard. start() calls
 * startAd and builds the VideoAdActivity from the intent the host was asked to start. setUp waits
 * until SDK setup has placed the player library file, and tests delete that file to make playback
 * or library loading fail. Tests cover a full play with countdown and end page, failed bids, a
 * missing player, and a player download from a local HTTP server that does not succeed.
 */
package cn.alletia.nga.plugin.video;

import static cn.alletia.nga.SdkTestSupport.await;
import static cn.alletia.nga.SdkTestSupport.baseUrl;
import static cn.alletia.nga.SdkTestSupport.idleFor;
import static cn.alletia.nga.SdkTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.spec.video.IVideoAdListener;
import cn.alletia.nga.spec.video.VideoAd;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    private Activity host;
    private final List<String> heard = new ArrayList<String>();
    /**
     * Player library under the app data dir; its presence after setUp is what lets playback start.
     */
    private File player;

    private final IVideoAdListener listener = new IVideoAdListener() {
        public void onAdLoadFail(int errorCode) {
            heard.add("fail " + errorCode);
        }

        public void onAdCompleted() {
            heard.add("completed");
        }

        public void onAdDismissed() {
            heard.add("dismissed");
        }

        public void onVideoError() {
            heard.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        host = Robolectric.setupActivity(Activity.class);
        SdkTestSupport.freshSdk(host);
        SdkTestSupport.initSdk(host, "app-s2");
        player = new File(host.getApplicationInfo().dataDir, "ngalib/armeabi/libffmpeg.so");
        await(player::isFile);
    }

    /** What the host app does: starts the ad; the activity it asks for is created. */
    private VideoAdActivity start(VideoAd ad) {
        ad.startAd();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Building the activity from the recorded intent runs its lifecycle, as the system would
        // for the started activity.
        return Robolectric.buildActivity(VideoAdActivity.class, next).setup().get();
    }

    @Test
    public void aVideoAdBidsPlaysReportsAndOpensItsPage() throws Exception {
        final VideoAdActivity video = start(VideoAd.getInstance(host, "app-s2", "v1", listener));
        await(video.videoView::isPlaying);
        assertEquals(baseUrl + "video/v1.mp4", video.videoUrl);
        // The countdown starts at 3 seconds and shows 2 seconds after 1000 ms of looper time.
        assertEquals("广告 3s", video.statusText.getText().toString());
        // Waits until the server has a stat with statType 5 for "v1".
        await(() -> shown("v1"));
        idleFor(1000);
        assertEquals("广告 2s", video.statusText.getText().toString());

        // After the remaining 2000 ms, onAdCompleted fires and the web view loads the end page
        // with type 301.
        idleFor(2000);
        assertEquals(Arrays.asList("completed"), heard);
        assertTrue(shadowOf(video.webView).getLastLoadedUrl().endsWith("&appkey=app-s2&placementId=v1&type=301&hasClose=0"));
        RelativeLayout root = video.rootLayout;
        // The last child of the root layout is clicked; this finishes the activity and reports
        // onAdDismissed.
        root.getChildAt(root.getChildCount() - 1).performClick();
        idleFor(0);
        assertTrue(video.isFinishing());
        assertEquals(Arrays.asList("completed", "dismissed"), heard);
    }

    @Test
    public void aFailedBidAndAFailedPlayerAreReported() throws Exception {
        // With the server unavailable, the bid fails with code 403 and a dialog shows the
        // network-error message.
        server.setAvailable(false);
        VideoAd ad = VideoAd.getInstance(host, "app-s2", "v2", listener);
        try {
            start(ad);
            await(() -> heard.contains("fail 403"));
        } finally {
            server.setAvailable(true);
        }
        assertEquals("您的网络异常，请检查网络后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ad.destory();

        VideoAd.getInstance(host, "app-s2", "v2", listener);
        // An app id with no ads fails its load with code 605.
        ad = VideoAd.getInstance(host, "app-without-ads", "v3", listener);
        start(ad);
        await(() -> heard.contains("fail 605"));
        ad.destory();

        // Without the player library, playback reports onVideoError while the loading bar stays
        // visible; the back key then dismisses the ad.
        player.delete();
        VideoAdActivity video = start(VideoAd.getInstance(host, "app-s2", "v4", listener));
        await(() -> heard.contains("error"));
        assertEquals(View.VISIBLE, video.loadingBar.getVisibility());
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(0);
        // The listener hears the failures in the order they happened, and only the last ad is
        // dismissed.
        assertEquals(Arrays.asList("fail 403", "fail 605", "error", "dismissed"), heard);
    }

    @Test
    public void aBadOrUnsizedPlayerLibraryFailsItsLoadAndNothingLandsOnSharedStorage() throws Exception {
        // A local server on a free port. It declares length 6 for "/sized" and 0 (chunked) for
        // "/unsized", and both send the 6 bytes "not 7z".
        HttpServer lib = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lib.createContext("/", x -> {
            x.sendResponseHeaders(200, x.getRequestURI().getPath().equals("/sized") ? 6 : 0);
            x.getResponseBody().write("not 7z".getBytes());
            x.close();
        });
        lib.start();
        LoadCallback load = new LoadCallback() {
            public void success(String localPath) {
                heard.add("loaded");
            }

            public void error(String errorMessage) {
                heard.add(errorMessage);
            }
        };
        player.delete();
        Environment.getExternalStorageDirectory().mkdirs();
        for (String path : new String[] {"unsized", "sized"}) {
            // The "apolloLibUrl" dev setting points the loader at the local server before each
            // prepare call.
            SdkManager.getInstance().getSettingManager().setDevCodeSetting("apolloLibUrl", "http://127.0.0.1:" + lib.getAddress().getPort() + "/" + path);
            new ApolloSoLoader().prepare(host, load);
            // Each pass adds one callback, so one entry is expected after "unsized" and two after
            // "sized".
            await(() -> heard.size() == (path.equals("sized") ? 2 : 1));
        }
        lib.stop(0);
        assertEquals(Arrays.asList("video so download error", "video so download error"), heard);
        // Neither download may leave an "apollo.lib.7z" file in external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "apollo.lib.7z").exists());
    }

    private static boolean shown(String posId) {
        for (JSONObject stat : server.getStats()) {
            if (posId.equals(stat.optString("posId")) && stat.optInt("statType") == 5) {
                return true;
            }
        }
        return false;
    }
}
