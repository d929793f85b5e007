/*
 * Tests a splash ad that the SDK places into a FrameLayout container of a visible, focused
 * activity. splash() builds the view for "app-s5" and records each event as its type, plus ":" and
 * its first parameter when there is one. idleFor advances the main looper, so timeouts and posted
 * show steps are checked at chosen times. Tests cover showing and dismissal, clamping of the fetch
 * delay and its timeout, and failures caused by the network type or a hidden container.
 */
package cn.alletia.nga.plugin.splash;

import static cn.alletia.nga.SdkTestSupport.idleFor;
import static cn.alletia.nga.SdkTestSupport.sendPage;
import static cn.alletia.nga.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.ISplashAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private Activity activity;
    private FrameLayout container;
    /**
     * Entries look like "3" or "1:404": the event type, then its first parameter if any.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // a shown activity whose window has the focus
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // what the window manager does for a shown app
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Lets the work posted by the setup steps run before the SDK is reset and initialised.
        idleFor(100);
        SdkTestSupport.freshSdk(activity);
        SdkTestSupport.initSdk(activity, "app-s5");
    }

    private ISplashAdView splash(String posId) throws Exception {
        ISplashAdView splash = SdkManager.getInstance().getPluginManager().getObjectFactory()
                .getSplashAdView(activity, "app-s5", posId, null);
        splash.setAdListener((AdEvent e) -> events.add(e.getType() + (e.getParas().length > 0 ? ":" + e.getParas()[0] : "")));
        return splash;
    }

    @Test
    public void aSplashShowsInItsContainerAndIsDismissed() throws Exception {
        ISplashAdView splash = splash("s1");
        splash.fetchAndShowIn(container);
        assertTrue(shadowOf(webViewOf(splash)).getLastLoadedUrl().endsWith("&appkey=app-s5&placementId=s1&type=5&hasClose=0"));
        sendPage(webViewOf(splash), "onLoad");
        // Runs the tasks the load posted to the main looper, which is what delivers the "3" event
        // and attaches the view.
        idleFor(0);
        assertEquals(Arrays.asList("3"), events);
        assertSame(container, splash.getParent());
        assertEquals(View.VISIBLE, splash.getVisibility());
        sendPage(webViewOf(splash), "onClose");
        // The window gets focus back after "onClose", and only then is event "9" expected.
        splash.onWindowFocusChanged(true);
        assertEquals(Arrays.asList("3", "9"), events);
    }

    @Test
    public void theFetchDelayIsClampedAndAnUnansweredFetchTimesOut() throws Exception {
        ISplashAdView splash = splash("s2");
        splash.setFetchDelay(1000);
        // Delays are clamped into 2000..5000 ms and stored in the "spl_ltime" setting: 1000
        // becomes 2000, and 9000 becomes 5000.
        assertEquals(2000, SdkManager.getInstance().getSettingManager().getInteger("spl_ltime", 0));
        splash.setFetchDelay(9000);
        assertEquals(5000, SdkManager.getInstance().getSettingManager().getInteger("spl_ltime", 0));
        // 3000 is within range; since the page never sends "onLoad", the fetch can only end by
        // timing out.
        splash.setFetchDelay(3000);
        splash.fetchAndShowIn(container);
        // Nothing has happened at 2900 ms; by 3100 ms the timeout has reported type 1 with code
        // 404.
        idleFor(2900);
        assertEquals(Arrays.asList(), events);
        idleFor(200);
        assertEquals(Arrays.asList("1:404"), events);
    }

    @Test
    public void aSplashNeedsAnAllowedNetworkAndAVisibleContainer() throws Exception {
        // With network type -1 the fetch fails with code 601, and no page callback is needed.
        SdkTestSupport.setNetwork(activity, -1);
        splash("s3").fetchAndShowIn(container);
        idleFor(0);
        assertEquals(Arrays.asList("1:601"), events);

        SdkTestSupport.setNetwork(activity, android.net.ConnectivityManager.TYPE_WIFI);
        // With an allowed network but an invisible container, the page loads and the splash still
        // fails with 600 and hides itself (GONE).
        container.setVisibility(View.INVISIBLE);
        ISplashAdView splash = splash("s4");
        splash.fetchAndShowIn(container);
        sendPage(webViewOf(splash), "onLoad");
        idleFor(0);
        assertEquals(Arrays.asList("1:601", "1:600"), events);
        assertEquals(View.GONE, splash.getVisibility());
    }
}
