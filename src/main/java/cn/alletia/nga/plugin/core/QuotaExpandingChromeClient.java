/*
 * Raises the app cache quota whenever the WebView reports it full, setting it to twice the
 * required size: 5 MB needed gives a 10 MB quota.
 */
package cn.alletia.nga.plugin.core;

import android.annotation.TargetApi;
import android.webkit.WebStorage;

public class QuotaExpandingChromeClient extends BridgeChromeClient {

    public QuotaExpandingChromeClient(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    @TargetApi(5)
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(requiredStorage * 2);
    }
}
