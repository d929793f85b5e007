/*
 * Handles the OK button of the download confirmation dialog that downloadApp shows off Wi-Fi. It
 * closes the dialog, starts the download and tells the bridge the user is back in the app.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.content.DialogInterface;

import cn.alletia.nga.common.task.DownloadDelegate;
import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeEventType;

import org.json.JSONObject;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final WebViewBridge bridgeContext;
    final String url;
    final JSONObject data;
    DownloadConfirmListener(final WebViewBridge bridgeContext, final String url, final JSONObject data) {
        this.bridgeContext = bridgeContext;
        this.url = url;
        this.data = data;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
       dialog.dismiss();
       // The stat listener keeps this listener as its parent so it can report the page's data
       // object once the download succeeds.
       DownloadDelegate.getInstance().download(bridgeContext.getContext(), url,new DownloadConfirmStatListener(this));
       final AdLifeEvent event = new AdLifeEvent(AdLifeEventType.AdReturnApplication);
        bridgeContext.dispatchEvent(event);
    }
}
