/*
 * Default NativeService base. Services are synchronous for every action, initialize and
 * setForeground do nothing, and the bridge and WebView are injected by ServiceEntry after
 * construction.
 */
package cn.alletia.nga.plugin.core.service;

import android.content.Context;
import android.webkit.WebView;

import cn.alletia.nga.plugin.core.WebViewBridge;

public abstract class BaseService implements NativeService {
    public WebViewBridge bridge;
    public WebView webView;
    public String serviceName;

    public void initialize() {
    }

    public boolean isAsync(String action) {
        return false;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setBridge(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    public void setForeground(boolean isForeground) {
    }

    /**
     * setBridge must be called first, because a null bridge throws here.
     */
    public Context getContext() {
        return bridge.getContext();
    }
}
