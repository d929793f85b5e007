/*
 * Owns a BridgeWebView and connects it to native services. createWebView builds the WebView with
 * its chrome client, its page client and a Wi-Fi-only download listener, then creates a
 * ServiceManager and the jsConsole queue. Service results come back through onResult, which pushes
 * them onto jsConsole. AppStatus and DeviceStatus are injected through setters, and
 * ProgressHandler and StopClickListener read progressBar and webView directly. createWebView must
 * run before loadUrl; until then webView is null and loadUrl throws.
 */
package cn.alletia.nga.plugin.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.plugin.core.filter.TrustDomains;
import cn.alletia.nga.plugin.core.service.JsCallback;
import cn.alletia.nga.plugin.core.service.ServiceManager;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeListener;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.Timer;

import org.json.JSONObject;

public class WebViewBridge implements JsCallback {

    public StringQueue jsConsole;
    protected BridgeWebView webView;
    protected WebViewClient webViewClient;
    protected ServiceManager serviceManager;
    private BridgeChromeClient chromeClient;
    /**
     * Static, so shared by all bridges: when set, the next initWebView clears the cache once and
     * then resets the flag.
     */
    private static boolean clearCacheOnCreate = false;
    private AdLifeListener eventListener;
    protected int loadProgress = 0;
    protected int timeoutMs = 40000;
    protected boolean jsEnabled = true;
    private boolean backEnabled = true;
    private boolean forwardEnabled = true;
    private boolean errorShown = false;
    public Stack history = new Stack();
    public String currentUrl = null;
    private AppStatus appStatus;
    private DeviceStatus deviceStatus;
    protected Context context;
    protected final boolean useExtendedClient;
    LoadingProgressBar progressBar = null;
    private EditText inputField = null;
    /**
     * Static weak reference to the most recently built WebView; each initWebView replaces it.
     */
    private static WeakReference webViewRef;
    protected static int MODE_DEFAULT = 0;
    protected static int MODE_LOCAL = 1;
    protected static int MODE_REMOTE = 2;
    protected int mode = MODE_DEFAULT;
    private long loadDurationMs = 0;
    private long startTimeMs = 0;
    private static final Timer timer = new Timer();
    private View.OnClickListener stopClickListener = new StopClickListener(this);
    /**
     * Messages posted here reach ProgressHandler, which uses what 0 with an Integer obj to update
     * progressBar.
     */
    public Handler progressHandler = new ProgressHandler(this);

    public WebViewBridge(Context context) {
        this(context, false);
    }

    /**
     * useExtendedClient selects CustomViewChromeClient over QuotaExpandingChromeClient and is also
     * passed to BridgeWebView; it is final, so it is fixed for the life of the bridge.
     */
    public WebViewBridge(Context context, boolean useExtendedClient) {
        this.context = context;
        this.useExtendedClient = useExtendedClient;
    }

    private void initWebView() {
        chromeClient = useExtendedClient ? new CustomViewChromeClient(this) : new QuotaExpandingChromeClient(this);
        webViewClient = Build.VERSION.SDK_INT >= 11?new AssetWebViewClient(this):new BridgeWebViewClient(this);
        webView = new BridgeWebView(this, chromeClient, webViewClient, useExtendedClient);
        webView.setDownloadListener(new DownloadStartListener(this));
        webViewRef = new WeakReference(this.getWebView());
        if(clearCacheOnCreate) {
            this.webView.clearCache(false);
            clearCacheOnCreate = false;
        }
    }

    /**
     * Each call builds a new WebView, but the ServiceManager and jsConsole are created only on the
     * first call and reused afterwards, so the manager stays bound to the WebView it was given
     * first.
     */
    public WebView createWebView() {
        long start = System.currentTimeMillis();
        this.initWebView();
        if(this.serviceManager == null) {
            this.serviceManager = new ServiceManager(this.webView, this);
            this.serviceManager.initialize();
        }

        if(this.jsConsole == null) {
            this.jsConsole = new StringQueue();
        }

        long end = System.currentTimeMillis();
        // loadDurationMs covers only the setup time of this method, in milliseconds.
        this.loadDurationMs = end - start;

        return this.webView;
    }

    public void onPageEvent(int event, String message, String data) {
    }


    /**
     * Queues a service result for the JavaScript side.
     *
     * @param result the result string to queue
     */
    @Override
    public void onResult(String result) {
        // Results are dropped until createWebView has created jsConsole.
        if(jsConsole != null) {
            jsConsole.push(result);
        }
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setEventListener(AdLifeListener listener) {
        this.eventListener = listener;
    }

    public void dispatchEvent(AdLifeEvent event) {
        Log.d("WebBridge", "onEvent");
        if(eventListener != null) {
            eventListener.onEvent(event);
        }
    }

    public void loadUrl(String url) {
        // The start time is recorded here so that onPageFinished can compute the elapsed load
        // time.
        startTimeMs = System.currentTimeMillis();
        this.webView.loadUrl(url);
    }

    public void onJsonMessage(JSONObject jsonMessage) {
    }

    public void destroy() {
        if(this.webView != null) {
            this.webView.stopLoading();
            // Fires the page's onDestroy channel event through JavaScript; the try/catch inside
            // the script keeps a page without the bridge runtime from throwing.
            this.webView.loadUrl("javascript:try{bridge.require('bridge/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
        }

        if(this.serviceManager != null) {
            // Calls initialize on every service that already has an instance.
            this.serviceManager.initializeServices();
        }

    }

    public void onPause() {
    }

    public void pushHistory(String history) {
        this.history.push(history);
    }
    public String peekHistory(){
        // Returns an empty string instead of throwing when the history stack is empty.
        return this.history.size() > 0 ? (String) this.history.peek():"";
    }
    public boolean isTrustedUrl(String url) {
        return TrustDomains.isDomainTrusted(url, false);
    }
    public void onResume() {
    }

    public void onPageFinished(String url) {
        long end = System.currentTimeMillis();
        // startTimeMs is overwritten with the elapsed time: a start of 1000 and a finish of 1450
        // store 450.
        startTimeMs = end - startTimeMs;
    }

    public Context getContext() {
        return context;
    }

    public void onPageStarted(String url) {

    }

    public AssetManager getAssets() {
        // Assets come from the application context rather than the given context.
        return context.getApplicationContext().getAssets();
    }

    public WebView getWebView() {
        return this.webView;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

}
