/*
 * Runs three ad kinds one after another in a single activity: the window is made focused and
 * visible, the SDK is reset and initialized, and only then is the plugin factory fetched. Each ad
 * is created, given a listener that prints its events, and loaded. Then play replays the prompt
 * lists of the page that ad last loaded, in the order given. The main looper is idled after every
 * list, so each listener's output prints before the next step starts.
 */
package cn.alletia.nga;

import static cn.alletia.nga.SdkTestSupport.sendPage;
import static cn.alletia.nga.SdkTestSupport.webViewOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.common.plugininterface.IInterstitialAdView;
import cn.alletia.nga.common.plugininterface.IPluginObjectFactory;
import cn.alletia.nga.common.plugininterface.ISplashAdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad SDK's example: an activity inits the SDK against the ad-server stand-in and shows a
 * banner, an interstitial and a splash; as the WebView here runs no page script, the example sends
 * each ad's bridge the prompts its page's script sends, and prints what each listener receives.
 * Run: mvn -B test -Dtest=AdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void showAdsInAnActivity() throws Exception {
        // Focus is set here and visibility is dispatched below, so the views attached later sit in
        // a focused, visible window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        FrameLayout layout = new FrameLayout(activity);
        FrameLayout splashSlot = new FrameLayout(activity);
        layout.addView(splashSlot);
        activity.setContentView(layout);
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs the main-looper tasks due within the next 100 ms, so the window setup has settled
        // before the SDK starts.
        SdkTestSupport.idleFor(100);

        // The reset must come first: initSdk only returns once the plugin init has stored "setup",
        // and stale singleton state from an earlier test would get in the way.
        SdkTestSupport.freshSdk(activity);
        SdkTestSupport.initSdk(activity, "example-app");
        IPluginObjectFactory ads = SdkManager.getInstance().getPluginManager().getObjectFactory();
        print("SDK initialized against " + SdkTestSupport.baseUrl);

        IBannerAdView banner = ads.getBannerAdView(activity, null, "example-app", "banner-1");
        banner.setAdListener(listener("banner"));
        // The banner's view is attached to the layout before fetchAd, so the ad loads into a view
        // that is already on screen.
        layout.addView(banner.getView());
        banner.fetchAd();
        // Runs after fetchAd because sendPage reads whichever page the WebView loaded last.
        play("banner", webViewOf(banner), "onLoad", "onClick", "onClose");

        IInterstitialAdView interstitial = ads.getInterstitialAdView(activity, "example-app", "interstitial-1");
        interstitial.setAdListener(listener("interstitial"));
        interstitial.loadAd();
        play("interstitial", webViewOf(interstitial), "onLoad");
        // The interstitial's onLoad prompts are sent before it is shown, and its onClose prompts
        // only after it is shown.
        interstitial.showAsPopupWindow();
        play("interstitial", webViewOf(interstitial), "onClose");

        ISplashAdView splash = ads.getSplashAdView(activity, "example-app", "splash-1", null);
        splash.setAdListener(listener("splash"));
        // The splash draws into the empty slot that was added to the layout at the start.
        splash.fetchAndShowIn(splashSlot);
        play("splash", webViewOf(splash), "onLoad", "onClose");
        // A zero-length idle runs the tasks that are already due, so callbacks still queued print
        // before the test ends.
        SdkTestSupport.idleFor(0);
    }

    /**
     * For each list name, prints the URL the page last loaded, sends that list's prompts, and
     * idles the looper; for example, "onLoad", "onClick", "onClose" gives three rounds in that
     * order.
     */
    private static void play(String ad, android.webkit.WebView page, String... lists) throws Exception {
        for (String list : lists) {
            print(ad + " page " + list + " (" + shadowOf(page).getLastLoadedUrl() + ")");
            sendPage(page, list);
            SdkTestSupport.idleFor(0);
        }
    }

    private static IAdListener listener(final String ad) {
        // Adds the parameters only when there are any; for example, paras {"x"} prints " [x]", and
        // an empty array prints nothing after the type.
        return e -> print(ad + " listener: AdEvent " + e.getType() + (e.getParas().length > 0 ? " " + Arrays.toString(e.getParas()) : ""));
    }

    private static void print(String line) {
        System.out.println("AdExample: " + line);
    }
}
