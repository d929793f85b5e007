package cn.alletia.nga.common.plugininterface;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import cn.alletia.nga.spec.banner.AdSize;
import cn.alletia.nga.spec.video.IVideoAdListener;

public interface IPluginObjectFactory {
    IActivityDelegate getActivityDelegate(String excludedSource, Activity activity);

    IBannerAdView getBannerAdView(Activity context, AdSize size, String codeId, String appId);

    ISplashAdView getSplashAdView(Context context, String codeId, String appSource, ImageView splashAdContainer);

    IVideoAdDelegate getVideoDelegate(Context context, String codeId, String appId, IVideoAdListener listener);

    void init(Context context);

    IInterstitialAdView getInterstitialAdView(Activity activity, String placementId, String appId);
}
