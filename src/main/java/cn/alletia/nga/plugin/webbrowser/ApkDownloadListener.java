/*
 * Receives the outcome of an apk download started by ApkLinkWebViewClient and keeps that client;
 * success and error both return without doing anything.
 */
package cn.alletia.nga.plugin.webbrowser;

import cn.alletia.nga.common.plugininterface.IDownloadListener;

class ApkDownloadListener implements IDownloadListener {
    final ApkLinkWebViewClient linkClient;

    ApkDownloadListener(ApkLinkWebViewClient linkClient) {
        this.linkClient = linkClient;
    }

    @Override
    public void downloadSuccess() {

    }

    @Override
    public void downloadError() {

    }

}
