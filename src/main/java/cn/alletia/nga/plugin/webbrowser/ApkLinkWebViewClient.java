/*
 * Keeps page navigation inside the WebView and catches links to apk files, which are never loaded
 * as pages and are downloaded only over Wi-Fi.
 */
package cn.alletia.nga.plugin.webbrowser;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.status.NetworkType;
import cn.alletia.nga.common.task.DownloadDelegate;
import cn.alletia.nga.plugin.core.util.RedirectExecutor;

class ApkLinkWebViewClient extends WebViewClient {// 覆盖shouldOverride
                                                  // 方法，使得网页不跳到系统浏览器

    final BrowserActivityDelegate browser;

    ApkLinkWebViewClient(BrowserActivityDelegate browser) {
        this.browser = browser;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs that begin with "http" are checked, so https also passes, while other schemes
        // return false and the WebView handles them itself.
        if (url.indexOf("http") == 0) {
            // The extension comes from the resolved target, but the download below uses the
            // original url; e.g. a short link that redirects to ".../app.apk" is still treated as
            // an apk.
            String loc = RedirectExecutor.getInstance().resolveUrl(url);
            String extension = MimeTypeMap.getFileExtensionFromUrl(loc);
            URLUtil.guessFileName(loc, null, extension);
            // apk links are swallowed; they are only downloaded over Wi-Fi
            if ("apk".equalsIgnoreCase(extension)) {
                if (SdkManager.getInstance().getDeviceStatus().getNetworkType() == NetworkType.WIFI) {
                    DownloadDelegate.getInstance().download(browser.activity, url,
                            new ApkDownloadListener(this));
                }
                // Returning true stops the WebView from navigating, even when no download starts
                // because the device is not on Wi-Fi.
                return true;
            }
        }
        return false;
    }
}
