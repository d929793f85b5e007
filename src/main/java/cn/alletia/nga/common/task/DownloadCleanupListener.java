/*
 * Wraps another download listener and tidies up before forwarding. On error it deletes the given
 * file. On both outcomes it clears the delegate's isDownloading flag before calling the wrapped
 * listener, so that listener already sees the flag cleared.
 */
package cn.alletia.nga.common.task;

import cn.alletia.nga.common.plugininterface.IDownloadListener;

import java.io.File;

/**
 * execute cleanup work on downloading finished, including download error
 */
class DownloadCleanupListener implements IDownloadListener {

    final DownloadDelegate delegate;
    final IDownloadListener listener;
    final File file;

    DownloadCleanupListener(DownloadDelegate delegate, IDownloadListener listener, File file) {
        this.delegate = delegate;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void downloadError() {
        file.delete();
        delegate.isDownloading = false;
        listener.downloadError();
    }

    @Override
    public void downloadSuccess() {
        delegate.isDownloading = false;
        listener.downloadSuccess();
    }
}
