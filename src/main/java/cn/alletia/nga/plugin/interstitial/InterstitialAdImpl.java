/*
 * Builds an interstitial ad on a WebView bridge and relays the page's lifecycle events to the
 * app's listener as AdEvents. The constructor creates and sizes the WebView, loadAd builds a URL
 * from settings and hands it to the bridge, and the bridge reports back through onEvent. Showing
 * locks the activity to its current orientation, records the earlier request in a weak map, and
 * opens an InterstitialDialog. Closing dismisses that dialog and restores the recorded
 * orientation. The static showing flag is shared by every instance, so while it is set, all show
 * calls return early.
 */
package cn.alletia.nga.plugin.interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.TypedValue;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.plugininterface.IInterstitialAdView;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.adtype.AdType;
import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Implementation of Interstitial AD.
 *
 * 插屏广告的具体实现类
 *
 */
public class InterstitialAdImpl implements IInterstitialAdView, AdLifeListener {

    /**
     * Requested orientations that still follow the user or sensor; only an activity in one of
     * these gets locked and recorded.
     */
    private final static Set allowedOrientations = getAllOrientationLocks();

    /**
     * Static, so one open interstitial blocks showing from any instance; set only after a
     * successful show and cleared by restoreOrientations.
     */
    private static boolean showing = false;

    private IAdListener adListener;

    private final String appKey;

    private final String placementId;

    /**
     * Bridge that loads the ad page and sends its lifecycle events to onEvent.
     */
    private  WebViewBridge adView;

    /**
     * Nulled by destroy, which makes later loadAd calls return early.
     */
    private WebView webView;

    /**
     * True only while the URL is built and handed to the bridge; reset before loadAd returns.
     */
    private boolean loading = false;

    /**
     * Last dialog shown; kept after dismissal, and a second dismiss on it does nothing.
     */
    private InterstitialDialog popup;

    private static final Set getAllOrientationLocks() {
        Set orientations = new HashSet();
        orientations.add(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        orientations.add(ActivityInfo.SCREEN_ORIENTATION_USER);
        orientations.add(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        orientations.add(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        orientations.add(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        return Collections.unmodifiableSet(orientations);
    }

    /**
     * Maps each locked activity to the orientation it requested before locking; weak keys so the
     * map doesn't keep a finished activity alive; at most one entry is expected.
     */
    private Map activityOrientations = new WeakHashMap(1);

    /**
     * Weak, so the ad doesn't keep the constructor's activity alive; the no-argument show needs
     * it.
     */
    private WeakReference activityRef;

    /**
     * Taken from the page's AdLoadSucc data (default false) and used by the next show.
     */
    private boolean fullScreen;

    private boolean closeButtonExpanded;

    /**
     * Sizes the WebView to 300x250 dp in pixels, e.g. 600x500 px at density 2.0;
     * InterstitialDialog later reads these layout params to size its window.
     */
    public InterstitialAdImpl(Activity activity, final String appKey, final String placementId) {
        this.activityRef = new WeakReference(activity);

        this.appKey = appKey;
        this.placementId = placementId;

        this.adView = new WebViewBridge(activity);
        this.webView = adView.createWebView();
        this.adView.setAppStatus(SdkManager.getInstance().getAppStatus());
        this.adView.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
        this.adView.setEventListener(this);

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300F, activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250F, activity.getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        webView.setLayoutParams(params);
    }

    /**
     * Does nothing before the first show; otherwise closes the dialog and undoes the orientation
     * lock.
     */
    private void dismissInternal() {
        if (null != popup) {
            popup.dismiss();
            restoreOrientations();
        }
    }

    private void showInternal(boolean fullScreen, Activity activity) {

        if (showing) {
            return;
        }

        if (activity == null) {
            Logger.e("Activity param for doshow Method should not be null");
        } else {
            try {
                //Lock this activity with correct orientation
                int activityOrientation = activity.getRequestedOrientation();
                // An activity already fixed by its own request is left as it is and not recorded,
                // so restoring doesn't touch it.
                if (allowedOrientations.contains(activityOrientation)) {
                    int configOrientation = activity.getResources().getConfiguration().orientation;
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    Logger.d("config ORIENTATION=" + (Configuration.ORIENTATION_LANDSCAPE == configOrientation ? "landscape" : "patr") + " \t rotation:" + rotation);

                    // Landscape with rotation 180 or 270 locks to reverse landscape, portrait with
                    // rotation 180 or 90 to reverse portrait; below API 9 only the plain constants
                    // are used.
                    if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //lock to Landscape
                        if (isSupportedVersion() && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {
                        //lock to port
                        if (isSupportedVersion() && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_90)) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }

                    // Recorded after locking, holding the value read before it, so
                    // restoreOrientations puts back the app's own request.
                    activityOrientations.put(activity, activityOrientation);
                }

                // Re-read because it is either the lock just set or the app's own fixed
                // orientation; a landscape value here makes full-screen show fail.
                int curOrientation = activity.getRequestedOrientation();
                if (fullScreen && (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == curOrientation || curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                    //全屏插屏广告不支持横屏展示
                    restoreOrientations();
                    Logger.e("Can not show fullScreen AD while LANDSCAPE");
                    // The listener gets CLOSED without any OPENED, and showing stays false.
                    if (adListener != null) {
                        adListener.onAdEvent(new AdEvent(AdEvent.CLOSED));
                    }
                    return;
                }

                // The container form is always used; passing this makes dismissal come back as
                // AdClosed through DialogDismissListener.
                popup = new InterstitialDialog(activity, webView, true, fullScreen, this);
                popup.show();

                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent(AdEvent.OPENED));
                }

                // Set last, so a failed show leaves it false and another show can be tried.
                showing = true;

            } catch (Throwable e) {
                // Undoes the lock after any failure; the listener is not told.
                restoreOrientations();
                Logger.e("UNKNOWN Exception", e);
            }
        }
    }


    /**
     * Clears the static showing flag even when nothing was recorded, so any dismissal frees later
     * shows.
     */
    private void restoreOrientations() {
        //Restore origin orientations
        showing = false;

        // A second entry would mean two locks without a restore between them, which the showing
        // guard is meant to prevent.
        if (activityOrientations.size() > 1) {
            Logger.report("HoldingActivityOrientationMap is holding More than one entry");
        }

        for (Iterator it = activityOrientations.keySet().iterator(); it.hasNext(); ) {
            final Activity activity = (Activity) it.next();
            activity.setRequestedOrientation((Integer) (activityOrientations.get(activity)));
        }

        activityOrientations.clear();
    }

    private static boolean isSupportedVersion() {
        // Reverse landscape and reverse portrait requests exist from API 9, which is SDK_INT 9 and
        // above.
        return Build.VERSION.SDK_INT > 8;
    }

    @Override
    public final void closePopupWindow() {
        dismissInternal();
    }

    @Override
    public final void destroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.webView = null;
        }
    }

    @Override
    public final void loadAd() {

        if (loading || this.webView == null) {
            return;
        }

        loading = true;

        SettingManager settingManager = SdkManager.getInstance().getSettingManager();

        StringBuilder url = new StringBuilder(settingManager.getString("t_url"));
        url.append(url.indexOf("?") > 0 ? "&" : "?")
                .append("appkey=").append(this.appKey);

        url.append("&placementId=").append(this.placementId);

        url.append("&type=").append(AdType.INTERSTITIAL.getCode());

        //设置广告关闭按钮
        url.append("&hasClose=1");

        Logger.d("InterstitialURL=" + url);

        // Results come back as AdLifeEvents through onEvent rather than as a return value.
        adView.loadUrl(url.toString());

        loading = false;
    }

    @Override
    public final void onEvent(AdLifeEvent event) {

        Logger.d("Interstitial ADLifeEvent:" + event.getType());

        switch (event.getType()) {
            case AdLoadSucc:
                // Stored before RECEIVE is sent, so a show made in response to RECEIVE already
                // uses them.
                fullScreen = event.getData().optBoolean("fullScreen", false);
                closeButtonExpanded = event.getData().optBoolean("closeBtnExp", false);
                if (this.adListener != null) {
                    this.adListener.onAdEvent(new AdEvent(AdEvent.RECEIVE));
                }
                break;
            case ResourceLoadFail:
                if (this.adListener != null) {
                    // Resource failures always report code 405.
                    this.adListener.onAdEvent(new AdEvent(AdEvent.RESOURCE_FAIL, new Object[]{405}));
                }
                break;
            case AdLoadFail:
                if (this.adListener != null) {
                    // Falls back to 603 when the page sent no errorCode.
                    this.adListener.onAdEvent(new AdEvent(AdEvent.NO_AD, new Object[]{event.getData().optInt("errorCode", 603)}));
                }
                break;
            case AdReady:
                if (this.adListener != null) {
                    this.adListener.onAdEvent(new AdEvent(AdEvent.EXPOSURE));
                }
                break;
            case AdClosed:
                dismissInternal();
                break;
            case Clicked:
                if (this.adListener != null) {
                    this.adListener.onAdEvent(new AdEvent(AdEvent.CLICKED));
                }
                break;
            case AdLeftApplication:
                // Any exception thrown by the listener here is swallowed, so it doesn't reach the
                // bridge.
                try {
                    if (this.adListener != null) {
                        this.adListener.onAdEvent(new AdEvent(AdEvent.LEFT_APPLICATION));
                    }
                    break;
                } catch (Throwable e) {
                    break;
                }
        }
    }

    @Override
    public final void setAdListener(IAdListener adListener) {
        // May be null; every notification checks for it first.
        this.adListener = adListener;
    }

    @Override
    public final void showAsPopupWindow() {

        // Null once the constructor's activity has been garbage collected; then only the two
        // errors are logged.
        Activity activity = (Activity) activityRef.get();

        if (activity == null) {
            Logger.e("Show Interstitial AD Error for no Activity specified by the showAsPopupWindown method and init Activity specified by constructor is released by GC");
            Logger.e("构造插屏广告时的Activity已经被系统回收，如果需要跨Activity展示插屏广告请在showAsPopupWindown方法中指定Activity参数");
        } else {
            showAsPopupWindow(activity);
        }
    }

    /**
     * Lets the ad show on an activity other than the constructor's; a null activity is only logged
     * by showInternal.
     */
    @Override
    public final void showAsPopupWindow(Activity activity) {
        // Full screen when the page's AdLoadSucc asked for it.
        showInternal(fullScreen, activity);
    }

}
