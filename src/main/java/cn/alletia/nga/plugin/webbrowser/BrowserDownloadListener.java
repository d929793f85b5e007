/*
 * Routes each download that the browser's web view starts to DownloadDelegate, for the browser's
 * activity, and passes this object as the outcome listener.
 */
package cn.alletia.nga.plugin.webbrowser;

import android.webkit.DownloadListener;

import cn.alletia.nga.common.plugininterface.IDownloadListener;
import cn.alletia.nga.common.task.DownloadDelegate;

/**
 * Hands the inner browser's downloads to DownloadDelegate, which shows their outcome itself.
 */
class BrowserDownloadListener implements DownloadListener, IDownloadListener {

    final BrowserActivityDelegate browser;

    BrowserDownloadListener(BrowserActivityDelegate browser) {
        this.browser = browser;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL is passed on; the user agent, content disposition, MIME type and length are
        // not used.
        DownloadDelegate.getInstance().download(browser.activity, url, this);
    }

    @Override
    public void downloadSuccess() {
    }

    @Override
    public void downloadError() {
    }
}
