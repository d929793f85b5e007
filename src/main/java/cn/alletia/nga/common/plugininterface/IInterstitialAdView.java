/*
 * Contract for an interstitial ad: set a listener, load, show as a popup (optionally over an
 * activity), close, destroy.
 */
package cn.alletia.nga.common.plugininterface;

import android.app.Activity;

import cn.alletia.nga.common.adevent.IAdListener;

public interface IInterstitialAdView {
    void setAdListener(IAdListener listener);

    void loadAd();

    void showAsPopupWindow();
    
    void showAsPopupWindow(Activity activity);

    void closePopupWindow();
    
    void destroy();
}
