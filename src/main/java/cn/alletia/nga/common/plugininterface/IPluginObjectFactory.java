/*
 * Factory contract for ad objects: an activity delegate looked up by name, plus banner, splash,
 * video and interstitial objects, each built from a context or activity with app and position ids,
 * and an init method taking a context.
 */
package cn.alletia.nga.common.plugininterface;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import cn.alletia.nga.spec.banner.AdSize;
import cn.alletia.nga.spec.video.IVideoAdListener;

public interface IPluginObjectFactory {
    IActivityDelegate getActivityDelegate(String delegateName, Activity activity);

    IBannerAdView getBannerAdView(Activity activity, AdSize size, String appId, String posId);

    ISplashAdView getSplashAdView(Context context, String appId, String posId, ImageView brandView);

    IVideoAdDelegate getVideoDelegate(Context context, String appId, String posId, IVideoAdListener listener);

    void init(Context context);

    IInterstitialAdView getInterstitialAdView(Activity activity, String appId, String placementId);
}
