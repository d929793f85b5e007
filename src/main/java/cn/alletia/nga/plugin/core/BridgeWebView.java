/*
 * WebView subclass that wires in the bridge's chrome and view clients and configures the settings
 * for the bridge's pages: JavaScript, DOM storage, database storage, optional app cache and a
 * user-agent suffix. Touch handling is layered: WebViewTouchListener is the installed listener and
 * defers to TouchLockListener, whose scrollable flag setConfig updates from page JSON. Drawing may
 * switch the view to a software layer once a hardware-accelerated canvas is seen. Settings absent
 * on some platform levels are reached through reflection, which only logs on failure.
 */
package cn.alletia.nga.plugin.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.plugin.core.model.ApiVersion;
import cn.alletia.nga.plugin.core.util.LogUtil;
import cn.alletia.nga.plugin.core.util.ReflectHelper;

import org.json.JSONObject;

/**
 *
 * WebView with NGA WebView Bridge.
 *
 */
@SuppressLint("ViewConstructor")
public class BridgeWebView extends WebView {

    /**
     * When false, onDraw moves the view to a software layer on the first hardware-accelerated
     * canvas.
     */
    private final boolean softwareLayer;

    private WebViewBridge bridge;
    /**
     * Package-visible so WebViewTouchListener can reuse its lock decision.
     */
    TouchLockListener touchLock;

    public BridgeWebView(WebViewBridge bridge, WebChromeClient chromeClient, WebViewClient viewClient, boolean softwareLayer) {
        super(bridge.getContext());
        this.softwareLayer = softwareLayer;
        this.bridge = bridge;
        touchLock = new TouchLockListener();
        // This listener is replaced in initSettings, since a View holds one OnTouchListener. The
        // lock keeps working through WebViewTouchListener.
        setOnTouchListener(touchLock);
        setTag(WebView.class);
        setWebChromeClient(chromeClient);
        setWebViewClient(viewClient);
        initSettings();
    }

    @TargetApi(11)
    private void updateLayerType(final Canvas canvas) {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            try {
                if (canvas.isHardwareAccelerated()) {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
    }
    
    private String getAppCachePath() {
        return this.bridge.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private String getDataBasePath() {
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if needed.
        return this.bridge.getContext().getApplicationContext().getDir("database", 0).getPath();
    }

    
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @TargetApi(11)
    public void initSettings() {

        ReflectHelper.invokeStatic(WebView.class, "enablePlatformNotifications", new Object[0]);
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);
        setOnTouchListener(new WebViewTouchListener(this));
        // Below platform level 17 a page's script could reach any public method of the object
        // through reflection.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            addJavascriptInterface(new JsBridgeInterface(this), "AD_SDK");
        }
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        ReflectHelper.invokeMethod(settings, "setPluginsEnabled", true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Example: an agent ending "Mobile Safari/537.36" becomes "Mobile Safari/537.36
        // NGA/android".
        settings.setUserAgentString(settings.getUserAgentString() + " " + "NGA/android");

        if(android.os.Build.VERSION.SDK_INT>=16){
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        final Class<? extends WebSettings> settingsClass = settings.getClass();

        LogUtil.logDebug("BridgeWebView", "setup", "app cache policy = " + ApiVersion.getVersion());

        // Only version 1 turns on the app cache, limited to 8 * 1024 * 1024 = 8,388,608 bytes and
        // stored in the application cache directory. Other versions skip these calls.
        switch (ApiVersion.getVersion()) {
            case 1:
                settings.setAllowFileAccess(true);
                String appCachePath = getAppCachePath();
                ReflectUtil.invokeMethod(settingsClass, settings, "setAppCacheMaxSize", new Class[]{Long.TYPE}, new Object[]{8L * 1024 * 1024});
                ReflectUtil.invokeMethod(settingsClass, settings, "setAppCacheEnabled", new Class[]{Boolean.TYPE}, new Object[]{Boolean.TRUE});
                ReflectUtil.invokeMethod(settingsClass, settings, "setAppCachePath", new Class[]{String.class}, new Object[]{appCachePath});
                break;
            default:
                break;
        }

        // ReflectUtil looks methods up on the runtime settings class only, so a name that class
        // does not declare itself is logged and skipped.
        ReflectUtil.invokeMethod(settingsClass, settings, "setDomStorageEnabled", new Class[]{Boolean.TYPE}, new Object[]{true});

        if (android.os.Build.VERSION.SDK_INT < 11) {
            ReflectHelper.invokeMethod(settings, "setNavDump", true);
        }
        ReflectUtil.invokeMethod(settingsClass, settings, "setPageCacheCapacity", new Class[]{Integer.TYPE}, new Object[]{20});

        // Sets whether the database storage API is enabled.
        ReflectUtil.invokeMethod(settingsClass, settings, "setDatabaseEnabled", new Class[]{Boolean.TYPE}, new Object[]{true});


        String databasePath = getDataBasePath();
        ReflectUtil.invokeMethod(settingsClass, settings, "setDatabasePath", new Class[]{String.class}, new Object[]{databasePath});

    }


    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        LogUtil.logDebug("bridgewebview", "load url", url);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!softwareLayer) {
            updateLayerType(canvas);
        }

        if (android.os.Build.VERSION.SDK_INT >= 11) {
        }
        super.onDraw(canvas);
    }

    /**
     * Only a present "scrollable" key changes the lock. A missing config or key keeps the current
     * value, and a value that is not a boolean reads as true.
     */
    public void setConfig(JSONObject config) {
        LogUtil.logDebug("BridgeWebView", "setConfig", "config = " + config);
        if (config != null && config.has("scrollable")) {
            boolean scrollable = config.optBoolean("scrollable", true);
            touchLock.scrollable = scrollable;
        }
    }
    /**
     *
     * Touch屏蔽功能
     *
     */
    static class TouchLockListener implements OnTouchListener {
        public boolean scrollable = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes ACTION_MOVE while scrolling is locked, so the WebView sees
            // no drags; taps and other actions pass through.
            return scrollable ? false : event.getAction() == MotionEvent.ACTION_MOVE;
        }
    }
}
