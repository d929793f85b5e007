/*
 * Shows a short toast from any thread by posting to the main thread. It uses the SDK's application
 * context, so no Activity is needed.
 */
package cn.alletia.nga.plugin.core;

import android.widget.Toast;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.plugin.task.TaskExecutor;

public class Toaster {

    public static void show(final String msg) {
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdkManager.getInstance().getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
