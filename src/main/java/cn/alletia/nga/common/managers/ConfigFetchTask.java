/*
 * Runs on a background executor to fetch remote config and apply it to the shared SdkManager. When
 * the config is non-null, it stores the keys and clock offset, sets the device offset, initializes
 * NetApi, marks the manager initialized and starts the plugin, in that order. A null config,
 * whether returned or left by an exception, skips all of this.
 */
package cn.alletia.nga.common.managers;

import cn.alletia.nga.common.NetApi;
import cn.alletia.nga.common.net.SdkApi;
import cn.alletia.nga.common.http.request.crypto.RsaCipher;
import cn.alletia.nga.common.constants.CustomPkgConstants;
import cn.alletia.nga.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchTask implements Runnable {
    final SdkManager sdkManager;

    ConfigFetchTask(SdkManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void run() {
        JSONObject config = null;

        try {

            // Reset before the request, so a config whose templateVer cannot be stored leaves "0"
            // here rather than an older value.
            sdkManager.getSettingManager().setDevCodeSetting("templateVer", "0");
            config = SdkApi.initSdk(sdkManager.getAppId(), sdkManager.getAppStatus(), sdkManager.getDeviceStatus());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.report("init getConfig error", e);
        }

        Logger.d("MyApp initwith config : " + config);

        if (config != null) {
            long serverTime = config.optLong("st");// 系统时间戳,单位毫秒
            // Positive when the server clock is ahead: st 1,000,500 against a local 1,000,000
            // gives 500. A missing st reads as 0, which gives minus the local time.
            long timeDiff = serverTime - System.currentTimeMillis();

            try {
                // The first missing key aborts the rest. If "templateUrl" is absent, templateVer,
                // apolloLibUrl, st and td are not stored, but setTimeDiff below still runs.
                sdkManager.getSettingManager().setDevCodeSetting(CustomPkgConstants.getRsaPublicKeyKey(),
                        config.getString("rsaPublicKey"));
                sdkManager.getSettingManager().setDevCodeSetting("t_url", config.getString("templateUrl"));
                sdkManager.getSettingManager().setDevCodeSetting("templateVer",
                        config.getString("templateVer"));
                sdkManager.getSettingManager().setDevCodeSetting("apolloLibUrl",
                        config.getString("apolloLibUrl"));
                sdkManager.getSettingManager().setDevCodeSetting(CustomPkgConstants.getServerTimeKey(), serverTime);
                sdkManager.getSettingManager().setDevCodeSetting(CustomPkgConstants.getTimeDiffKey(), timeDiff);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.report("init getJson error", e);
            }
            // Outside the try, so the offset is applied even when storing the settings failed.
            sdkManager.getDeviceStatus().setTimeDiff(timeDiff);


            try {

                NetApi.init(sdkManager.getSettingManager());
            } catch (RsaCipher.RsaInitException e) {
                e.printStackTrace();
                Logger.report("RSAInitException init error", e);
            }

            // Set even when storing the settings or NetApi init failed above.
            sdkManager.setInitialized(true);

            // 在成功获取配置之后 再进行 plugin的初始化
            sdkManager.pluginManager.initPlugin();
        }
    }


}
