/*
 * Main-thread handler for a DownloadTask status code. 0 shows a start toast. 2 shows a success
 * toast, launches the install intent for the task's file and calls downloadSuccess. 3 shows a long
 * failure toast and calls downloadError. Any other code does nothing.
 */
package cn.alletia.nga.common.task;

import android.content.Intent;
import android.widget.Toast;

import java.io.File;

class DownloadStatusRunnable implements Runnable{

    final DownloadTask task;
    final int status;

    DownloadStatusRunnable(DownloadTask task, int status){
        this.task = task;
        this.status = status;
    }

    @Override
    public void run() {
        Intent intent = DownloadTask.createInstallIntent(new File(task.filePath));
        switch (status) {
            case 0:
                Toast.makeText(task.context, "开始下载", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(task.context, "下载成功", Toast.LENGTH_SHORT).show();
                task.context.startActivity(intent);
                task.listener.downloadSuccess();
                break;
            case 3:
                Toast.makeText(task.context, "下载失败", Toast.LENGTH_LONG).show();
                task.listener.downloadError();
                break;
        }
    }
}
