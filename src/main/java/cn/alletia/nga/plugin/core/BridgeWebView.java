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

    private final boolean softwareLayer;

    private WebViewBridge bridge;
    TouchLockListener touchLock;

    public BridgeWebView(WebViewBridge bridge, WebChromeClient chromeClient, WebViewClient viewClient, boolean softwareLayer) {
        super(bridge.getContext());
        this.softwareLayer = softwareLayer;
        this.bridge = bridge;
        touchLock = new TouchLockListener();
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
        WebSettings s = getSettings();
        s.setDefaultTextEncodingName("utf-8");
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setNeedInitialFocus(true);
        s.setSaveFormData(false);
        s.setSavePassword(false);
        ReflectHelper.invokeMethod(s, "setPluginsEnabled", true);
        s.setBuiltInZoomControls(false);
        s.setSupportZoom(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        s.setJavaScriptEnabled(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setUserAgentString(s.getUserAgentString() + " " + "NGA/android");

        if(android.os.Build.VERSION.SDK_INT>=16){
            s.setAllowUniversalAccessFromFileURLs(false);
            s.setAllowFileAccessFromFileURLs(false);
        }

        s.setAllowContentAccess(true);
        s.setAllowFileAccess(true);

        s.setPluginState(WebSettings.PluginState.ON);
        final Class<? extends WebSettings> ss = s.getClass();

        LogUtil.logDebug("BridgeWebView", "setup", "app cache policy = " + ApiVersion.getVersion());

        switch (ApiVersion.getVersion()) {
            case 1:
                s.setAllowFileAccess(true);
                String appCachePath = getAppCachePath();
                ReflectUtil.invokeMethod(ss, s, "setAppCacheMaxSize", new Class[]{Long.TYPE}, new Object[]{8L * 1024 * 1024});
                ReflectUtil.invokeMethod(ss, s, "setAppCacheEnabled", new Class[]{Boolean.TYPE}, new Object[]{Boolean.TRUE});
                ReflectUtil.invokeMethod(ss, s, "setAppCachePath", new Class[]{String.class}, new Object[]{appCachePath});
                break;
            default:
                break;
        }

        ReflectUtil.invokeMethod(ss, s, "setDomStorageEnabled", new Class[]{Boolean.TYPE}, new Object[]{true});

        if (android.os.Build.VERSION.SDK_INT < 11) {
            ReflectHelper.invokeMethod(s, "setNavDump", true);
        }
        ReflectUtil.invokeMethod(ss, s, "setPageCacheCapacity", new Class[]{Integer.TYPE}, new Object[]{20});

        // Sets whether the database storage API is enabled.
        ReflectUtil.invokeMethod(ss, s, "setDatabaseEnabled", new Class[]{Boolean.TYPE}, new Object[]{true});


        String databasePath = getDataBasePath();
        ReflectUtil.invokeMethod(ss, s, "setDatabasePath", new Class[]{String.class}, new Object[]{databasePath});

    }


    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        LogUtil.logDebug("bridgewebview", "load url", url);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean ok = softwareLayer;
        if (!ok) {
            updateLayerType(canvas);
        }

        if (android.os.Build.VERSION.SDK_INT >= 11) {
        }
        super.onDraw(canvas);
    }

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
            return scrollable ? false : event.getAction() == MotionEvent.ACTION_MOVE;
        }
    }
}
