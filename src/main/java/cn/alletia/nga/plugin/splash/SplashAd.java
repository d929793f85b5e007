/*
 * Shows a splash ad in a view that hosts a WebView driven by WebViewBridge, with an optional brand
 * image strip along the bottom. The caller sets a listener and optionally a fetch delay, then
 * calls fetchAndShowIn. That call attaches this view hidden, checks the network and, if allowed,
 * loads the ad URL and schedules a TimeoutTask. The bridge reports lifecycle events to onEvent,
 * which marks the ad loaded, reveals it on AdReady when the container is visible and focused, and
 * routes failures through reportError to an ErrorEventTask. TimeoutTask reads the adLoaded,
 * adShown and leftApp flags, and closed limits DISMISS to one send across the close, return and
 * focus paths.
 */
package cn.alletia.nga.plugin.splash;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.managers.status.NetworkType;
import cn.alletia.nga.common.plugininterface.ISplashAdView;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.adtype.AdType;
import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeListener;

public class SplashAd extends ISplashAdView implements AdLifeListener {

    private final String posId;

    private String appId;

    /**
     * Package-private so ErrorEventTask and TimeoutTask can reach it; every event is dropped while
     * this is null, so it should be set before fetchAndShowIn.
     */
    IAdListener adListener;

    private WebViewBridge webController;

    private WebView webView;

    /**
     * True when a brand image was passed in; it selects the split layout and the BRANDED_SPLASH
     * type code in the request URL.
     */
    private boolean branded = false;

    /**
     * Set on AdLeftApplication and cleared on AdReturnApplication; while true, AdClosed is ignored
     * and TimeoutTask sends no exposure.
     */
    boolean leftApp = false;

    /**
     * Set only by AdLoadSucc; TimeoutTask reports 404 if this is still false at the deadline.
     */
    boolean adLoaded = false;

    /**
     * True only after AdReady has revealed the view and sent EXPOSURE; every reportError call sets
     * it back to false.
     */
    boolean adShown = false;

    private boolean closed = false; // 用户关闭广告标识

    private int lastErrorCode;

    private int innerErrorCode;

    /**
     * Milliseconds read from "spl_ltime" in fetchAndShowIn; TimeoutTask reads it for its log
     * message.
     */
    int fetchTimeout;

    private int expireTime;   // 广告加载过期时间

    /**
     * Set by fetchAndShowIn and read by the AdReady case to check visibility and re-attach this
     * view.
     */
    private ViewGroup container;

    public SplashAd(Context context, String appId, String posId, ImageView brandView) {
        super(context, appId, posId, brandView);
        this.posId = posId;
        this.appId = appId;
        this.webController = new WebViewBridge(context);
        this.webView = webController.createWebView();
        this.webController.setAppStatus(SdkManager.getInstance().getAppStatus());
        this.webController.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
        this.webController.setEventListener(this);
        // Stays GONE until AdReady makes it VISIBLE, so an ad that fails never appears.
        this.setVisibility(View.GONE);
        this.setPadding(0, 0, 0, 0);
        if (brandView != null) {
            this.branded = true;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point outPoint = new Point();
            display.getSize(outPoint);
            // The brand strip takes about a sixth of the screen height: on a 1920 px tall screen,
            // 1920 / 5.9 = 325.4, which rounds to 325.
            int brandHeight = (int) Math.round(outPoint.y / 5.9);
            // The web view gets the rest of the height, for example 1920 - 325 = 1595 px, pinned
            // to the top.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, outPoint.y - brandHeight);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.addView(webView, adParams);
            // FIT_XY stretches the image to fill the strip, whatever its aspect ratio.
            brandView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams brandParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, brandHeight);
            brandParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.addView(brandView, brandParams);
            Logger.d("added brand view");
        } else {
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(webView, adParams);
        }
    }

    /**
     * The close, return and focus paths call this only after setting closed; the null-container
     * path in fetchAndShowIn calls it directly.
     */
    private void notifyAdDismissed() {
        if (adListener != null) {
            adListener.onAdEvent(new AdEvent(AdEvent.DISMISS));
        }
    }

    public final String getAppId() {
        return appId;
    }

    public final String getPosId() {
        return posId;
    }

    @Override
        protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("onSplashDetached From Window");
        }

    @Override
    public final void onEvent(AdLifeEvent event) {
        switch (event.getType()) {
            case AdLoadSucc:
                adLoaded = true;
                break;
            case AdReady:
                // The container must be visible, its window must be visible and that window must
                // have focus; if any check fails, error 600 is reported and nothing is shown.
                if (container.getVisibility() == View.VISIBLE && container.getWindowVisibility() == View.VISIBLE && container.hasWindowFocus()) {
                    // This also detaches the splash view that fetchAndShowIn added, so getParent()
                    // normally returns null next and the first branch re-adds it with full-size
                    // centered params.
                    container.removeAllViews();
                    ViewParent parent = this.getParent();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    if (parent == null) {
                        container.addView(this, params);
                    } else if (parent instanceof ViewGroup && parent != container) {
                        ((ViewGroup) parent).removeView(this);
                        container.addView(this);
                    } else {
                        Logger.e("SplashAd view's parent is not a ViewGroup");
                    }
                    this.setVisibility(View.VISIBLE);
                    if (adListener != null) {
                        adListener.onAdEvent(new AdEvent(AdEvent.EXPOSURE));
                    }
                    // Set after EXPOSURE is sent, so TimeoutTask can later send its own exposure.
                    adShown = true;
                } else {
                    Logger.e("\u5f00\u5c4f\u5e7f\u544a\u5bb9\u5668\u5904\u4e8e\u4e0d\u53ef\u89c1\u72b6\u6001\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u4ee3\u7801\u903b\u8f91\uff0c\u4fdd\u8bc1\u5bb9\u5668\u53ef\u89c1");
                    reportError(600);
                }
                break;
            case AdLoadFail:
                this.innerErrorCode = event.getData().optInt("innerErrorCode");
                // Uses the event's errorCode, or 603 when the data has none.
                this.reportError(event.getData().optInt("errorCode", 603));
                break;
            case AdClosed:
                // A close that arrives while the user is away in another app is ignored; the
                // dismissal is sent on return instead.
                if (!leftApp && !closed) {
                    closed = true;
                    this.notifyAdDismissed();
                }
                break;
            case AdLeftApplication:
                leftApp = true;
                if (adListener != null) {
                    adListener.onAdEvent(new AdEvent(AdEvent.LEFT_APPLICATION));
                }
                break;
            case AdReturnApplication:
                // Dismisses only if the user had left; leftApp is then cleared either way, and
                // control falls into default, which just breaks.
                if (leftApp && !closed) {
                    closed = true;
                    this.notifyAdDismissed();
                }
                leftApp = false;
            default:
                break;
        }
    }

    @Override
    public final void fetchAndShowIn(ViewGroup adContainer) {
        // Without a container there is no load and no timeout; the listener gets DISMISS at once.
        if (adContainer == null) {
            Logger.e("Container param for fetchAndShowIn Method should not be null");
            notifyAdDismissed();
        } else {
            this.container = adContainer;
            // The view is attached now but stays GONE until AdReady.
            this.container.addView(this);

            SettingManager sm = SdkManager.getInstance().getSettingManager();
            // "spl_conn" is a bit mask of allowed network types, WIFI alone by default; loading
            // goes ahead only if the current network type's flag shares a bit with it, otherwise
            // error 601 is reported.
            int spl_conn = sm.getInteger("spl_conn", NetworkType.WIFI.getFlagValue());
            if ((spl_conn & SdkManager.getInstance().getDeviceStatus().getNetworkType().getFlagValue()) > 0) {
                // Read on each call, so setFetchDelay has to come before fetchAndShowIn to affect
                // this load.
                this.fetchTimeout = SdkManager.getInstance().getSettingManager().getInteger("spl_ltime", 2000);
                this.expireTime = SdkManager.getInstance().getSettingManager().getInteger("spl_exptime", 5000);
                try {
                    StringBuilder url = new StringBuilder(sm.getString("t_url"));
                    // A base URL with no "?" gets "?appkey=", one that already has a query gets
                    // "&appkey=", and the remaining parameters follow with "&".
                    url.append(url.indexOf("?") > 0 ? "&" : "?").append("appkey=").append(appId);
                    url.append("&placementId=").append(posId);
                    url.append("&type=").append(branded ? AdType.BRANDED_SPLASH.getCode() : AdType.SPLASH.getCode());
                    url.append("&hasClose=0");
                    webController.loadUrl(url.toString());
                } catch (Exception e) {
                    adShown = false;
                    Logger.d("Error: Exception occurred when fetching ad");
                    reportError(605);
                }
                // Posted whether or not loadUrl threw; TimeoutTask holds this view and checks its
                // flags when it runs.
                new Handler(Looper.getMainLooper()).postDelayed(new TimeoutTask(this), fetchTimeout);
                Logger.d("\u5f53\u524d\u8bbe\u7f6e\u7684\u8d85\u65f6\u65f6\u957f\u4e3a\uff1a" + fetchTimeout + "ms");
            } else {
                Logger.e("\u5f53\u524d\u8bbe\u5907\u7684\u7f51\u7edc\u7c7b\u578b\u4e0d\u7b26\u5408\u52a0\u8f7d\u5e7f\u544a\u7684\u6761\u4ef6\uff0c\u8bf7\u5c1d\u8bd5WIFI\u73af\u5883\u3002\u5982\u4ecd\u6709\u95ee\u9898\u8bf7\u8054\u7cfb\u5ba2\u670d");
                this.reportError(601);
            }
        }
    }

    /**
     * Records the code, clears adShown and hands delivery to the main looper, so the listener gets
     * NO_AD later on the main thread even if this is called from another thread.
     */
    final void reportError(int errorCode) {
        this.lastErrorCode = errorCode;
        adShown = false;
        new Handler(Looper.getMainLooper()).post(new ErrorEventTask(this, errorCode));
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        Logger.d("onSplashVisibilityChanged");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Window focus coming back after the user left the app also dismisses it, once.
        if (hasWindowFocus && leftApp && !closed) {
            closed = true;
            this.notifyAdDismissed();
        }
    }

    @Override
    public final void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public final void setFetchDelay(int time) {
        if (time == 0) {
            Logger.d("\u5f00\u5c4f\u8d85\u65f6\u65f6\u957f\u8bbe\u7f6e\u4e3a\u9ed8\u8ba4\u503c");
        } else if (time < 2000) {
            SdkManager.getInstance().getSettingManager().setDevCodeSetting("spl_ltime", Integer.valueOf(2000));
            Logger.e("\u5f00\u5c4f\u8d85\u65f6\u65f6\u957f\u53d6\u503c\u8303\u56f4\u4e3a[2000, 5000]\uff0c\u5df2\u5c06\u8d85\u65f6\u65f6\u957f\u8bbe\u4e3a2000ms\u3002");
        } else if (time > 5000) {
            SdkManager.getInstance().getSettingManager().setDevCodeSetting("spl_ltime", Integer.valueOf(5000));
            Logger.e("\u5f00\u5c4f\u8d85\u65f6\u65f6\u957f\u53d6\u503c\u8303\u56f4\u4e3a[2000, 5000]\uff0c\u5df2\u5c06\u8d85\u65f6\u65f6\u957f\u8bbe\u4e3a5000ms\u3002");
        } else {
            SdkManager.getInstance().getSettingManager().setDevCodeSetting("spl_ltime", Integer.valueOf(time));
        }
    }
}
