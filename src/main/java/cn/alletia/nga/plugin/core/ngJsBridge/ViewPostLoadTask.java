/*
 * Runnable that loads a javascript: URL into a WebView; loadJs posts it through the view's own
 * Handler once the view has one.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.webkit.WebView;

final class ViewPostLoadTask implements Runnable {
    final WebView webView;
    final String script;
    ViewPostLoadTask(final WebView webView, final String script) {
        this.webView = webView;
        this.script = script;
    }

    public void run() {
        webView.loadUrl(script);
    }
}
