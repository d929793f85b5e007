/*
 * Deadline check that fetchAndShowIn posts to the main looper, to run fetchTimeout ms later; it
 * reads the splash view's flags at that moment.
 */
package cn.alletia.nga.plugin.splash;

import cn.alletia.nga.common.adevent.AdEvent;
import cn.alletia.nga.common.util.Logger;

class TimeoutTask implements Runnable {

    final SplashAd splash;

    TimeoutTask(SplashAd splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        // No AdLoadSucc by the deadline: report 404, which clears adShown and sends NO_AD.
        if (!splash.adLoaded) {
            Logger.d("Error: fetch ad timeout.");
            Logger.e("\u52a0\u8f7d\u5f00\u5c4f\u5e7f\u544a\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001 [\u5f53\u524d\u8bbe\u7f6e\u7684\u8d85\u65f6\u65f6\u957f\u4e3a\uff1a" + splash.fetchTimeout + "ms]");
            splash.reportError(404);
        } else if (splash.adShown && !splash.leftApp && splash.adListener != null) {
            splash.adListener.onAdEvent(new AdEvent(AdEvent.EXPOSURE));
        }
    }
}
