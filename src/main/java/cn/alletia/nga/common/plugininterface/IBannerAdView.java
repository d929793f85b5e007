/*
 * Contract for a banner ad: fetch it, report events to a listener, expose its View, and destroy
 * it.
 */
package cn.alletia.nga.common.plugininterface;

import android.view.View;

import cn.alletia.nga.common.adevent.IAdListener;

public interface IBannerAdView {
    void fetchAd();

    void destroy();

    void setAdListener(IAdListener listener);

    View getView();

    void setShowCloseButton(boolean showClose);
}
