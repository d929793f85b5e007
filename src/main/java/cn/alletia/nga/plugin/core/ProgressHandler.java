/*
 * Handler that applies progress values to the bridge's progress bar. A message with what 0 carries
 * an Integer progress value in obj, and all other codes are ignored.
 */
package cn.alletia.nga.plugin.core;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    final WebViewBridge owner;

    ProgressHandler(WebViewBridge owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            case 0:
                // obj must be an Integer, so a null or any other type throws here.
                int progress = ((Integer)msg.obj).intValue();
                if(this.owner.progressBar != null) {
                    this.owner.progressBar.setProgress(progress);
                }
                break;
        }

    }
}
