/*
 * Runs on its own thread started by BridgeWebViewClient.onPageStarted. After waiting
 * bridge.timeoutMs, it reports ERROR_TIMEOUT through bridge.webViewClient if bridge.loadProgress
 * still equals the value captured at page start. Example: a load starts at 7 with no finish or
 * error, the value is still 7 after the wait, and the error fires. A finish raises it to 8 and
 * nothing happens.
 */
package cn.alletia.nga.plugin.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.plugin.core.util.LogUtil;

/**
 * Timeout runnable - forcing timeout if we haven't progressed past the current url.
 */
class TimeoutRunnable implements Runnable {

    final BridgeWebViewClient client;
    final WebViewBridge bridge;
    final int currentLoadStart;
    final WebView view;
    final String url;

    TimeoutRunnable(BridgeWebViewClient client, WebViewBridge bridge, int loadStart, WebView view, String url) {
        this.client = client;
        this.bridge = bridge;
        this.currentLoadStart = loadStart;
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            synchronized(this) {
                // Waiting on its own monitor acts as a sleep. An interrupt ends the wait early,
                // and the check still runs.
                wait(bridge.timeoutMs);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.bridge.loadProgress == this.currentLoadStart) {
            LogUtil.logWarn("BridgeWebViewClient", "onPageStarted",
                            "WebBridge: HTTP_TIMEOUT ERROR! - calling webViewClient");
            bridge.webViewClient.onReceivedError(this.view, WebViewClient.ERROR_TIMEOUT,
                                                 "网络没有响应，请稍后再试.", this.url);
        }
    }
}
