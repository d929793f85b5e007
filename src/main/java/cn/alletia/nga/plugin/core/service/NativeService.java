/*
 * Contract for a native service reached from JavaScript. ServiceManager calls execute with an
 * action name and JSON arguments, and asks isAsync for each action when deciding whether to use a
 * worker thread.
 */
package cn.alletia.nga.plugin.core.service;

import android.webkit.WebView;

import cn.alletia.nga.plugin.core.WebViewBridge;

import org.json.JSONObject;

public interface NativeService {
    BridgeResponse execute(String action, JSONObject jsonMessage, String callbackId);

    void initialize();

    boolean isAsync(String action);

    void setWebView(WebView webView);

    void setBridge(WebViewBridge bridge);

    void setForeground(boolean foreground);
}
