/*
 * Handles page lifecycle and navigation for the bridge's WebView. Page start snapshots
 * bridge.loadProgress and launches a TimeoutRunnable; page finish and load errors each increment
 * that counter, so the runnable can tell whether the load ended in time. Finished pages get a
 * script that fires the page-side native-ready event, and history, resume/pause and page events
 * are forwarded to WebViewBridge. Navigation requests open dialer, map, mail and SMS apps through
 * intents, load local or trusted URLs through the bridge, and reject everything else. Matching API
 * requests are answered from local resources.
 */
package cn.alletia.nga.plugin.core;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.plugin.core.ngJsBridge.LocalResourceLoader;
import cn.alletia.nga.plugin.core.ngJsBridge.UriUtils;
import cn.alletia.nga.plugin.core.util.LogUtil;

/**
 *
 * WebViewClient
 * 可重写重定向控制、ssl错误处理.
 *
 */
public class BridgeWebViewClient extends WebViewClient {

    private long lastLoadStart = 0;

    /**
     * Protected so subclasses such as AssetWebViewClient can reach the bridge's assets.
     */
    protected WebViewBridge bridge;

    public BridgeWebViewClient(WebViewBridge bridge) {
        this.bridge = bridge;

    }

    /**
     * Example: ".../api/res=logo.png" has the last segment "res=logo.png", which yields "logo.png"
     * for LocalResourceLoader. A segment with no '=' or ending in '=' gives null, letting the
     * WebView fetch the URL itself.
     */
    private WebResourceResponse resolveApiResponse(String url) {
        WebResourceResponse response = null;
        if (isApiUrl(url)) {
            String path = UriUtils.lastPathSegment(url);
            if (path != null) {

                int index = path.indexOf("=");
                if (index != -1 && index != path.length() - 1) {
                    path = path.substring(index + 1);
                    if (path != null) {
                        response = LocalResourceLoader.openResponse(bridge.getContext(), path);
                    }

                }

            }
        }
        return response;
    }

    private boolean isApiUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("portal.example/api/");
    }

    /* 
     * @see android.webkit.WebViewClient#doUpdateVisitedHistory(android.webkit.WebView, java.lang.String, boolean)
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        LogUtil.logDebug("BridgeWebViewClient", "doUpdateVisitedHistory",
                         " url = " + url + " isReload = " + isReload);
        // Only a URL that differs from the top of the bridge's history is pushed, so reloads and
        // repeated notifications add no duplicate entry.
        if (!bridge.peekHistory().equals(url)) {
            bridge.pushHistory(url);
        }

        bridge.onResume();
    }

    /**
     * 页面加载完毕需要在NATIVE注册BRIDGE,供JS UTIL 调用.
     */
    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        LogUtil.logDebug("BridgeWebViewClient", "onPageFinished", " url = " + url);
        bridge.loadProgress++; // so that a pending timeout check sees the load progressed
        if ((url != null) && !url.equals("about:blank") && null != view) {
            // If the page's bridge module is not available, the catch sets the global _nativeReady
            // instead. about:blank gets no script.
            view.loadUrl("javascript:try{ bridge.require('bridge/channel').onNativeReady.fire();}catch(e){_nativeReady = true;}");
        }

        bridge.onResume();
        bridge.onPageFinished(url);
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        bridge.currentUrl = url;
        LogUtil.logDebug("BridgeWebViewClient", "onPageStarted", "onPageStarted url = " + url);
        // The timeout thread compares this snapshot after bridge.timeoutMs. A finish or error in
        // between changes loadProgress and suppresses the timeout error.
        int currentLoadStart = bridge.loadProgress;
        new Thread(new TimeoutRunnable(this, bridge, currentLoadStart, view, url)).start();
        lastLoadStart = System.currentTimeMillis();
        bridge.onPageStarted(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.logDebug("BridgeWebViewClient", "onReceivedError",
                         String.format("WebBridge: GapViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl));
        bridge.loadProgress++; // so that a pending timeout check sees the load progressed
        // Reached both from the WebView and from TimeoutRunnable's thread with ERROR_TIMEOUT. The
        // increment also makes any still-pending timeout check see progress.
        bridge.onPause();
        bridge.onPageEvent(errorCode, description, failingUrl);
    }

    /**
     * Notify the host application that an SSL error occurred while loading a resource.
     * The host application must call either handler.cancel() or handler.proceed().
     */
    @Override
    @TargetApi(8)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the resource load; proceed is never called.
        handler.cancel();
    }

    @Override
    @TargetApi(11)
    public WebResourceResponse shouldInterceptRequest(
        WebView view,
        String url) {
        // Only API URLs are answered here. Returning null lets the WebView load the rest normally.
        return resolveApiResponse(url);
    }

    /**
     * webviewbridge第一次载入采用loadUrl方式进入时候,
     * 该方法不会被调用.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.logDebug("BridgeWebViewClient", "shouldOverrideUrlLoading",
                         "shouldOverrideUrlLoading url = " + url);
        // FLAG_ACTIVITY_NEW_TASK lets each intent start from a context that is not an Activity. If
        // no app handles an intent, a warning is logged and the method still returns true, so the
        // URL is not loaded in the WebView.
        if (url.startsWith(WebView.SCHEME_TEL)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                LogUtil.logWarn("BridgeWebViewClient", "shouldOverrideUrlLoading", "Error dialing " + url + ": " + e.toString());
            }
        } else if (url.startsWith("geo:")) { // For maps
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                LogUtil.logWarn("BridgeWebViewClient", "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
            }
        } else if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                LogUtil.logWarn("BridgeWebViewClient", "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
            }
        } else if (url.startsWith("sms:")) {
            try {
                String body = "";

                // Get address
                String address = null;
                // Example: "sms:12345?body=hi" gives the address "12345" and the body "hi". The
                // body is taken only when it is the first query parameter, and it is the rest of
                // the query, so "body=hi&x=1" gives "hi&x=1".
                int parmIndex = url.indexOf('?');
                if (parmIndex == -1) {
                    address = url.substring(4);
                } else {
                    address = url.substring(4, parmIndex);

                    // If body, then set sms body
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                            body = query.substring(5);
                        }
                    }
                }
                Uri uri = Uri.parse("smsto:" + address);
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", body);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                bridge.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                LogUtil.logWarn("BridgeWebViewClient", "shouldOverrideUrlLoading", "Error sending sms " + url + ": " + e.toString());
                Toaster.show("发送失败,请用手机编写短信发送.");
            }
        } else if (url.startsWith("file://") || bridge.isTrustedUrl(url)) {
            bridge.loadUrl(url);
        } else {
            Toaster.show("访问失败");
        }
        // Always true: the WebView itself never follows a link.
        return true;
    }
}
