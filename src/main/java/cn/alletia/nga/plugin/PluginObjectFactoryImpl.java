/*
 * Single shared factory that hands out the plugin's ad objects and runs its startup work. The
 * getters build splash, interstitial and banner views, or obtain a video delegate, from the
 * caller's key and placement id. init prepares the video loader when allowed, starts statistics,
 * and saves startup events, using a persisted flag to tell a first launch from later ones.
 */
package cn.alletia.nga.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IActivityDelegate;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.common.plugininterface.IInterstitialAdView;
import cn.alletia.nga.common.plugininterface.IPluginObjectFactory;
import cn.alletia.nga.common.plugininterface.ISplashAdView;
import cn.alletia.nga.common.plugininterface.IVideoAdDelegate;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.banner.BannerAdView;
import cn.alletia.nga.plugin.interstitial.InterstitialAdImpl;
import cn.alletia.nga.plugin.stat.common.StatDbProvider;
import cn.alletia.nga.plugin.statistics.report.core.StatService;
import cn.alletia.nga.plugin.splash.SplashAd;
import cn.alletia.nga.plugin.util.PluginChecker;
import cn.alletia.nga.plugin.video.ApolloSoLoader;
import cn.alletia.nga.plugin.video.LoadCallback;
import cn.alletia.nga.plugin.video.VideoAdDelegate;
import cn.alletia.nga.plugin.webbrowser.BrowserActivityDelegate;
import cn.alletia.nga.spec.banner.AdSize;
import cn.alletia.nga.spec.video.IVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 插件对象工厂类
 *
 */
public class PluginObjectFactoryImpl implements IPluginObjectFactory, LoadCallback {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so
     * sharedPreferences and mEditor belong to it.
     */
    private static final IPluginObjectFactory instance = new PluginObjectFactoryImpl();

    /**
     * Names a caller can pass to getActivityDelegate; of these, only InnerBrowser yields a
     * delegate there.
     */
    public static final String AppWall = "appWall";
    public static final String POPUPAPKDetail = "popupAPKDetail";
    public static final String GridAppWall = "gridAppWall";
    public static final String DownloadManage = "downloadManage";
    public static final String InnerBrowser = "innerBrowser";
    public static final String InterstitialFS = "interstitialFullScreen";
    public static final String VideoAD = "videoAD";

    /** Preferences 文件名称 **/
    public static final String PREFS_NAME = "newUser";
    public static final String ISNewUser = "isNewUser";
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor mEditor;

    public static IPluginObjectFactory getInstance() {
        return instance;
    }

    @Override
    public IVideoAdDelegate getVideoDelegate(Context context, String appKey, String posId, IVideoAdListener listener) {
        return VideoAdDelegate.getInstance(context, appKey, posId, listener);
    }

    @Override
    public ISplashAdView getSplashAdView(Context ctx, String appKey, String posId, ImageView brandView) {
        return new SplashAd(ctx, appKey,posId, brandView);
    }

    @Override
    public IInterstitialAdView getInterstitialAdView(Activity activity, String appkey, String placementId) {
        return new InterstitialAdImpl(activity, appkey, placementId);
    }

    @Override
    public IBannerAdView getBannerAdView(Activity activity, AdSize adSize, String appKey, String posId) {
        return new BannerAdView(activity, adSize, appKey, posId);
    }

    @Override
    public void init(Context ctx) {
        // The video loader is prepared only when PluginChecker accepts the context; its outcome
        // comes back through error or success below, which only log it.
        if(PluginChecker.check(ctx)){

            ApolloSoLoader.getInstance().prepare(ctx,this);
        }

        // 启动统计服务
        StatService.startStat(SdkManager.getInstance().getAppContext());
        Logger.d("MyApp init StatService.startStat");

        // Must run before the events are saved: it both reads and clears the first-launch flag, so
        // it is true on one init only.
        Boolean isNewUser = checkNewUser();
        Logger.d("MyApp init isNewUser:  "+isNewUser);

        // Day-granular stamp in the device's default locale and time zone, attached to both events
        // below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        // An active event is stored only on the first launch, while a setup event is stored on
        // every init, each tagged with the device's did, sid and MAC address.
        if(isNewUser){
            StatDbProvider.getInstance().saveEvent("active", SdkManager.getInstance().getDeviceStatus().getDid(), SdkManager.getInstance().getDeviceStatus().getSid(), SdkManager.getInstance().getDeviceStatus().getMacAddress(),date);

        }
        StatDbProvider.getInstance().saveEvent("setup", SdkManager.getInstance().getDeviceStatus().getDid(), SdkManager.getInstance().getDeviceStatus().getSid(), SdkManager.getInstance().getDeviceStatus().getMacAddress(),date);
    }

    @Override
    public IActivityDelegate getActivityDelegate(String name, Activity activity) {
        IActivityDelegate delegate = null;
        // Any other name, including the other constants above, returns null, so callers must
        // handle a missing delegate.
        if (InnerBrowser.equals(name)) {
            delegate = new BrowserActivityDelegate(activity);
        }
        return delegate;
    }

    @Override
    public void error(String errorMessage) {
        Log.e("VideoSODownCallback error", errorMessage);
    }

    @Override
    public void success(String localPath) {
        Log.e("VideoSODownCallback success", localPath);

    }

    /**
     * Reads and flips the flag in one step: the first call on a fresh install sees the default
     * true, writes false and returns true; later calls return false until the app's data is
     * cleared.
     */
    private boolean checkNewUser() {
        sharedPreferences = SdkManager.getInstance().getAppContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // 获取当前用户是否为新用户
        Boolean isNewUser = sharedPreferences.getBoolean(ISNewUser, true);
        // 如果为新用户则将新用户标记值更新为false
        if (isNewUser) {
            mEditor = sharedPreferences.edit();
            mEditor.putBoolean(ISNewUser, false);
            mEditor.commit();
        }
        return isNewUser;
    }
}
