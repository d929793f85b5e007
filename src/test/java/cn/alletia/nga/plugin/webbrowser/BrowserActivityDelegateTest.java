package cn.alletia.nga.plugin.webbrowser;

import static cn.alletia.nga.SdkTestSupport.await;
import static cn.alletia.nga.SdkTestSupport.baseUrl;
import static cn.alletia.nga.SdkTestSupport.calls;
import static cn.alletia.nga.SdkTestSupport.sendPage;
import static cn.alletia.nga.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IActivityDelegate;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.plugin.core.util.RedirectExecutor;
import cn.alletia.nga.spec.AdActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests the in-app browser that opens when an ad is clicked, and the redirect resolver it uses.
 * The first test clicks a banner for "app-s6"/"w1" and builds the AdActivity from the intent that
 * was started. It then drives the browser's WebViewClient: other links are resolved and left to
 * the WebView, and an apk link is downloaded only on Wi-Fi. The second test runs
 * RedirectExecutor.resolveUrl against a local server, checking relative Location headers and a
 * self-redirect loop.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityDelegateTest {

    @Test
    public void anAdsOpenWindowShowsThePageWhoseApkLinksDownloadOnWifiOnly() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SdkTestSupport.freshSdk(activity);
        SdkTestSupport.initSdk(activity, "app-s6");
        IBannerAdView banner = SdkManager.getInstance().getPluginManager().getObjectFactory()
                .getBannerAdView(activity, null, "app-s6", "w1");
        banner.fetchAd();
        sendPage(webViewOf(banner), "onClick");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // The content view's first child holds the browser WebView at index 0 and, at index 1, the
        // control whose click finishes the activity.
        ViewGroup page = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        WebView browser = (WebView) page.getChildAt(0);
        assertEquals(baseUrl + "landing/app-s6/w1.html", shadowOf(browser).getLastLoadedUrl());
        // The activity's result is set to BROWSER_RETURN as soon as it is shown.
        assertEquals(IActivityDelegate.BROWSER_RETURN, shadowOf(ad).getResultCode());

        // every other link is resolved (a HEAD each) and left to the browser, however many follow
        String landing = baseUrl + "landing/app-s6/w1.html";
        // Each of the eight calls returns false and sends one HEAD for the landing URL, so the
        // count is exactly 8.
        for (int i = 0; i < 8; i++) {
            assertFalse(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, landing));
        }
        assertEquals(8, calls("landing/app-s6/w1.html"));

        // the page's link to its apk, as the WebView hands it on
        String apk = baseUrl + "apk/app-s6/w1.apk";
        // The apk is saved as "nga_game.apk" in the public Downloads directory, which must exist
        // first.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nga_game.apk");
        saved.getParentFile().mkdirs();
        // On mobile data the apk link is still handled (true), but no download starts.
        SdkTestSupport.setNetwork(activity, ConnectivityManager.TYPE_MOBILE);
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, apk));
        SdkTestSupport.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        assertTrue(shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, apk));
        // Passes once the whole 16 KiB apk is on disk.
        await(() -> saved.length() == 16 * 1024);
        // a HEAD for each link's redirects, then the download's HEAD and GET
        assertEquals(4, calls("apk/app-s6/w1.apk"));

        // Clicking the second child closes the browser activity.
        page.getChildAt(1).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aLinksRedirectsResolveRelativeLocationsAndEndOnACycle() throws Exception {
        HttpServer links = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        links.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /go/a -> b (relative) -> /loop -> /loop ...; /go/b has no Location
            String location = path.equals("/go/a") ? "b" : path.equals("/loop") ? "/loop" : null;
            if (location != null) {
                exchange.getResponseHeaders().add("Location", location);
            }
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(location != null ? 302 : 200, -1);
            exchange.close();
        });
        links.start();
        String base = "http://127.0.0.1:" + links.getAddress().getPort();
        try {
            // The relative "b" is resolved against "/go/a", giving "/go/b", where the chain ends
            // on a 200.
            assertEquals(base + "/go/b", resolve(base + "/go/a"));
            // A redirect back to the same URL ends resolution at that URL.
            assertEquals(base + "/loop", resolve(base + "/loop"));
        } finally {
            links.stop(0);
        }
    }

    /**
     * resolveUrl runs on its own thread with a 20-second limit, so a hang fails the test instead
     * of blocking it.
     */
    private static String resolve(String url) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> RedirectExecutor.getInstance().resolveUrl(url))
                .get(20, TimeUnit.SECONDS);
    }
}
