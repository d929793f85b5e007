package cn.alletia.nga.common.managers;

import android.content.Context;

import cn.alletia.nga.common.constants.CustomPkgConstants;
import cn.alletia.nga.common.managers.plugin.PluginManager;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.common.util.StringUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * the  given sdk Manager.
 *
 */
public class SdkManager {

    // A Single Thread Executor for init ADManager.
    public static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();

    //Application Context
    private volatile Context appContext;
    // the Setting Manager used for setting util
    private volatile SettingManager settingManager;
    // the plugin Manager
    volatile PluginManager pluginManager;
    //application status and info
    private volatile AppStatus appStatus;
    //device status and info & analysis
    private volatile DeviceStatus deviceStatus;
    //key of appId
    private volatile String appId;

    //is or not finish init operation.
    private volatile Boolean initialized = false;

    /**
     * Private: the single instance comes only from getInstance().
     */
    private SdkManager() {
    }

    public static SdkManager getInstance() {
        // The holder class is loaded on first call, so the instance is created lazily and once,
        // under JVM class-init locking.
        return SingletonHolder.instance;
    }

    /**
     * the activity class used by sdk for rendering ad panel and so on.
     */
    public String getADActivityClazz() {
        return CustomPkgConstants.getAdActivityClassName();
    }

    /**
     * @see #appContext
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * @see #appId
     * @see #appStatus
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @see #appStatus
     */
    public AppStatus getAppStatus() {
        return appStatus;
    }

    /**
     * @see #deviceStatus
     */
    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * @see #pluginManager
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * @see #settingManager
     */
    public SettingManager getSettingManager() {
        return settingManager;
    }

    /**
     * @param context ,android application Context.
     * @param appId   ,key of app.
     * @see #initWith(Context, String)
     */
    public void init(Context context, String appId) {
        initWith(context, appId);
    }

    /**
     * creates the managers and fetches the config in background.
     *
     * @param context ,android application Context.
     * @param appId   ,key of app.
     */
    public synchronized boolean initWith(Context context, String appId) {

        // Only returns true once a config fetch has succeeded. Later calls before that rebuild
        // every manager and start another fetch.
        if (initialized) {
            return true;
        }

        // A missing context or appId is only logged; nothing is created and the call returns
        // false.
        if (context == null || StringUtil.isEmpty(appId)) {
            Logger.e("Context And APPID should Never Be NULL while init ADManager");
        } else {

            try {

                appContext = context.getApplicationContext();
                // AppStatus must exist before BaseSdk.init, which reads its app name and version.
                appStatus = new AppStatus(appId, appContext);
                deviceStatus = new DeviceStatus(appContext);
                com.brivovia.base.core.BaseSdk.init(appStatus.getAPPName(), appStatus.getAPPVersion(), appContext);
                // The setting and plugin managers must exist before fetchConfig, because the
                // background task uses both.
                settingManager = new SettingManager(appContext);
                pluginManager = new PluginManager(appContext);
                // Set before fetchConfig because the task reads getAppId().
                this.appId = appId;

                // do some init operation in back ground
                fetchConfig();

            } catch (Throwable e) {
                // A failure part way leaves earlier managers assigned and later ones still null or
                // from a prior call.
                Logger.report("SdkManager init error", e);
            }
        }


        // On a first successful call this is normally still false: ConfigFetchTask sets it later
        // on another thread.
        return initialized;
    }


    private void fetchConfig() {

        //get config ,such as rsa key, server time etc.
        ExecutorService executor = Executors.newFixedThreadPool(3);
        executor.execute(new ConfigFetchTask(this));
        executor.shutdown();

    }


    /**
     * @return true if this manager has been successfully initialized
     * @see #appContext
     * @see #settingManager
     */
    public boolean isInitialized() {
        return (initialized == null) ? false : initialized;
    }

    /**
     * @see #isInitialized()
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    static final class SingletonHolder {
        private static SdkManager instance = new SdkManager();

    }
}
