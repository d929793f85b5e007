/*
 * Click listener that stops the bridge's current page load, and does nothing if no WebView has
 * been created yet.
 */
package cn.alletia.nga.plugin.core;

import android.view.View;

class StopClickListener implements View.OnClickListener {

    final WebViewBridge owner;

    StopClickListener(WebViewBridge owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if(this.owner.webView != null) {
            this.owner.webView.stopLoading();
        }

    }
}
