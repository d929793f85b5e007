/*
 * Receives the outcome of a download started by DownloadStartListener; both success and error
 * callbacks have empty bodies, so nothing acts on the result.
 */
package cn.alletia.nga.plugin.core;

import cn.alletia.nga.common.plugininterface.IDownloadListener;

class DownloadCallback implements IDownloadListener {

    final DownloadStartListener owner;

    DownloadCallback(DownloadStartListener owner) {
        this.owner = owner;
    }

    @Override
    public void downloadSuccess() {

    }

    @Override
    public void downloadError() {

    }
}
