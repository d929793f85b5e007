/*
 * Handles download requests from the WebView. On each request it reads the network type from the
 * bridge's DeviceStatus, and only on Wi-Fi passes the URL to DownloadDelegate with a
 * DownloadCallback. On any other network the request is dropped without notice.
 */
package cn.alletia.nga.plugin.core;

import android.webkit.DownloadListener;

import cn.alletia.nga.common.managers.status.NetworkType;
import cn.alletia.nga.common.task.DownloadDelegate;

class DownloadStartListener implements DownloadListener {

    final WebViewBridge owner;

    DownloadStartListener(WebViewBridge owner) {
        this.owner = owner;
    }

    /**
     * The bridge's DeviceStatus must be set through setDeviceStatus before a download fires,
     * because a null status throws when the network type is read.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // downloads start only on Wi-Fi
        NetworkType networkType = owner.getDeviceStatus().getNetworkType();
        if (networkType == NetworkType.WIFI) {
            DownloadDelegate.getInstance().download(owner.context, url, new DownloadCallback(this));
        }
    }
}
