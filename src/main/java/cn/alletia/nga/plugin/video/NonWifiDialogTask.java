/*
 * Builds and shows a confirm/cancel dialog asking whether to play the video without Wi-Fi. Confirm
 * goes to RestartClickListener and cancel to ExitClickListener. It is run on the main thread by
 * VideoAdActivity.showNonWifiDialog because it creates UI.
 */
package cn.alletia.nga.plugin.video;

import android.app.AlertDialog;

/**
 *   流量弹框处理
 */
class NonWifiDialogTask implements Runnable {
    final VideoAdActivity activity;

    NonWifiDialogTask(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认使用非WIFI播放视频吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new RestartClickListener(this));
        builder.setNegativeButton("取消", new ExitClickListener(this));
        builder.create().show();
    }
}
