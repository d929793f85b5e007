/*
 * Tests an interstitial ad that is shown as a dialog over the activity. loaded() builds the view
 * for "app-s4", records each event's type, checks the load URL (type 6, hasClose=1) and simulates
 * the page's "onLoad", so every test starts after events 2 and 3. The tests then check the
 * dialog's state, the orientation requested from the activity, and the events that follow clicks,
 * closes and lifecycle events.
 */
package cn.alletia.nga.plugin.interstitial;

import static cn.alletia.nga.SdkTestSupport.sendPage;
import static cn.alletia.nga.SdkTestSupport.server;
import static cn.alletia.nga.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IInterstitialAdView;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeEventType;
import cn.alletia.nga.plugin.event.AdLifeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdImplTest {

    private Activity activity;
    /**
     * Only type numbers are stored, so the list can be compared directly with Arrays.asList of
     * integers.
     */
    private final List<Integer> events = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        SdkTestSupport.freshSdk(activity);
        SdkTestSupport.initSdk(activity, "app-s4");
    }

    private IInterstitialAdView loaded(String posId) throws Exception {
        IInterstitialAdView ad = SdkManager.getInstance().getPluginManager().getObjectFactory()
                .getInterstitialAdView(activity, "app-s4", posId);
        ad.setAdListener(e -> events.add(e.getType()));
        ad.loadAd();
        WebView web = webViewOf(ad);
        // hasClose=1 appears even though the test never asks for a close button.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&appkey=app-s4&placementId=" + posId + "&type=6&hasClose=1"));
        sendPage(web, "onLoad");
        return ad;
    }

    @Test
    public void anInterstitialShowsLockedAndIsClosedByItsPageOrTheApp() throws Exception {
        IInterstitialAdView ad = loaded("i1");
        ad.showAsPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList(2, 3, 4), events);
        // While the dialog shows, the activity is held in portrait; closing it from the page
        // resets the orientation to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        sendPage(webViewOf(ad), "onClick");
        assertEquals(Arrays.asList(2, 3, 4, 6, 7), events);
        sendPage(webViewOf(ad), "onClose");
        assertFalse(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // Each show adds a type 4 event, while neither closing from the page nor closePopupWindow
        // adds one, so the list ends with a single further 4.
        ad.showAsPopupWindow();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ad.closePopupWindow();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(2, 3, 4, 6, 7, 4), events);
    }

    @Test
    public void aResourceFailureIsToldApartFromASplashDismissal() throws Exception {
        ((AdLifeListener) loaded("i3")).onEvent(new AdLifeEvent(AdLifeEventType.ResourceLoadFail));
        assertEquals(Arrays.asList(2, 3, AdEvent.RESOURCE_FAIL), events);
        // Makes sure the two constants differ, so the list check above cannot pass on a dismissal.
        assertTrue(AdEvent.RESOURCE_FAIL != AdEvent.DISMISS);
    }

    @Test
    @Config(qualifiers = "land")
    public void aFullScreenAdIsRefusedInLandscape() throws Exception {
        // Marks placement "i2" on the test server as full-screen before it is loaded.
        server.setFullScreen("i2");
        loaded("i2").showAsPopupWindow();
        // Instead of a type 4 show event, a 5 is emitted; no dialog is created, and the
        // orientation is left unspecified.
        assertEquals(Arrays.asList(2, 3, 5), events);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
