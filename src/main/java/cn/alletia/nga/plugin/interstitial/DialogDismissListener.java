/*
 * Forwards every dismissal of an interstitial dialog, however it was triggered, to the owning ad
 * as an AdClosed event, so the ad's close handling runs.
 */
package cn.alletia.nga.plugin.interstitial;

import android.content.DialogInterface;

import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeEventType;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final InterstitialDialog outer;

    DialogDismissListener(InterstitialDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        outer.owner.onEvent(new AdLifeEvent(AdLifeEventType.AdClosed));
    }
}
