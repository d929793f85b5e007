/*
 * Runnable that loads a javascript: URL into a WebView. loadJs posts it to a main-looper Handler
 * when the view has no Handler of its own.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.webkit.WebView;

final class MainThreadLoadTask implements Runnable {
    final WebView webView;
    final String script;
    MainThreadLoadTask(final WebView webView, final String script) {
        this.webView = webView;
        this.script = script;
    }

    public void run() {
        webView.loadUrl(script);
    }
}
