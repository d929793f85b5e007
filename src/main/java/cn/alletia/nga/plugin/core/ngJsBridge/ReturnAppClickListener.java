/*
 * Handles the Cancel button of downloadApp's confirmation dialog. It dispatches
 * AdReturnApplication without starting a download, matching the event the OK path sends.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.content.DialogInterface;

import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeEventType;

final class ReturnAppClickListener implements DialogInterface.OnClickListener {
    final WebViewBridge bridgeContext;
    ReturnAppClickListener(final WebViewBridge bridgeContext){ this.bridgeContext= bridgeContext; }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final AdLifeEvent event = new AdLifeEvent(AdLifeEventType.AdReturnApplication);
        bridgeContext.dispatchEvent(event);
    }
}
