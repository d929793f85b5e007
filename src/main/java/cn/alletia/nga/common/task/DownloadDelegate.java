package cn.alletia.nga.common.task;

import android.content.Context;
import android.os.Environment;

import cn.alletia.nga.common.plugininterface.IDownloadListener;
import cn.alletia.nga.common.util.Logger;

import java.io.File;

/**
 * Runs one app download at a time; a download asked for while another runs is dropped.
 */
public class DownloadDelegate {

    private static final DownloadDelegate instance = new DownloadDelegate();

    volatile boolean isDownloading = false;

    public static DownloadDelegate getInstance() {
        return instance;
    }

    public synchronized void download(Context context, String url, IDownloadListener listener) {
        if (isDownloading) {
            Logger.w("A download is running, dropped: " + url);
            return;
        }
        isDownloading = true;
        // DownloadTask writes here; the cleanup listener deletes it when the download fails
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nga_game.apk");
        new DownloadTask(context, new DownloadCleanupListener(this, listener, file)).execute(url);
    }
}
