/*
 * Posted to the main looper by reportError; when it runs it sends the listener, if one is set at
 * that moment, a NO_AD event carrying the error code as an Integer.
 */
package cn.alletia.nga.plugin.splash;

import cn.alletia.nga.common.adevent.AdEvent;

class ErrorEventTask implements Runnable {

    final SplashAd splash;

    final int errorCode;

    ErrorEventTask(SplashAd splash, int errorCode) {
        this.splash = splash;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        if (splash.adListener != null) {
            splash.adListener.onAdEvent(new AdEvent(AdEvent.NO_AD, new Object[]{Integer.valueOf(errorCode)}));
        }
    }
}
