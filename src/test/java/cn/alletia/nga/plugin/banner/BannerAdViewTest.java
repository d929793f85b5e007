/*
 * Exercises a banner ad view that the SDK's object factory builds inside a Robolectric activity.
 * setUp initialises the SDK for "app-s3" before each test. banner() creates a view and sends each
 * AdEvent it emits into the shared events list, which types() reduces to type numbers for the
 * assertions. Page callbacks are simulated with sendPage on the banner's WebView, so each test
 * follows load, then click, then close.
 */
package cn.alletia.nga.plugin.banner;

import static cn.alletia.nga.SdkTestSupport.sendPage;
import static cn.alletia.nga.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.spec.AdActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    private Activity activity;
    /**
     * Events from every banner made in one test land here; banners that only fetch and never get
     * "onLoad" add nothing, which is why the second test ends with a single event.
     */
    private final List<AdEvent> events = new ArrayList<AdEvent>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        SdkTestSupport.freshSdk(activity);
        SdkTestSupport.initSdk(activity, "app-s3");
    }

    private IBannerAdView banner(String appId, String posId) throws Exception {
        IBannerAdView banner = SdkManager.getInstance().getPluginManager().getObjectFactory()
                .getBannerAdView(activity, null, appId, posId);
        banner.setAdListener(events::add);
        return banner;
    }

    @Test
    public void aBannerLoadsItsPageAndGivesItsEvents() throws Exception {
        IBannerAdView banner = banner("app-s3", "b1");
        activity.setContentView(banner.getView());
        banner.fetchAd();
        WebView web = webViewOf(banner);
        // The app id is sent as both "app" and "appkey", together with the placement, type 7 and
        // hasClose=0, because no close button was asked for.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?app=app-s3&appkey=app-s3&placementId=b1&type=7&hasClose=0"));

        sendPage(web, "onLoad");
        assertEquals(Arrays.asList(2, 3, 3), types());
        assertEquals(View.VISIBLE, banner.getView().getVisibility());
        assertSame(banner.getView(), web.getParent());
        // Marking the loaded URL with a "#shown" fragment and fetching again checks that a second
        // fetchAd on a loaded banner does not reload the page.
        web.loadUrl(shadowOf(web).getLastLoadedUrl() + "#shown");
        banner.fetchAd();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("#shown"));

        sendPage(web, "onClick");
        assertEquals(Arrays.asList(2, 3, 3, 6, 7), types());
        // A click both adds events 6 and 7 and starts AdActivity from the host activity.
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        sendPage(web, "onClose");
        assertEquals(Arrays.asList(2, 3, 3, 6, 7, 5), types());
        // After "onClose" the WebView no longer sits in the banner view, and the next fetchAd
        // loads the ad URL again.
        assertEquals(null, web.getParent());
        banner.fetchAd();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&placementId=b1&type=7&hasClose=0"));
    }

    @Test
    public void theCloseButtonIsKeptPerPlacementAndAFailedLoadGivesItsCode() throws Exception {
        IBannerAdView withClose = banner("app-s3", "b2");
        // The close-button flag is set only on "b2", so the later "b3" banner from the same app
        // still asks with hasClose=0.
        withClose.setShowCloseButton(true);
        withClose.fetchAd();
        assertTrue(shadowOf(webViewOf(withClose)).getLastLoadedUrl().endsWith("&placementId=b2&type=7&hasClose=1"));
        IBannerAdView other = banner("app-s3", "b3");
        other.fetchAd();
        assertTrue(shadowOf(webViewOf(other)).getLastLoadedUrl().endsWith("&placementId=b3&type=7&hasClose=0"));

        IBannerAdView unknown = banner("app-unknown", "b4");
        unknown.fetchAd();
        sendPage(webViewOf(unknown), "onLoad");
        assertEquals(Arrays.asList(1), types());
        // The only event carries code 403 as its first parameter for the app id "app-unknown".
        assertEquals(403, events.get(0).getParas()[0]);
    }

    /**
     * Keeps only each event's type, in the order the events arrived.
     */
    private List<Integer> types() {
        List<Integer> types = new ArrayList<Integer>();
        for (AdEvent e : events) {
            types.add(e.getType());
        }
        return types;
    }
}
