/*
 * Turns collected device data into a BaseRequest for the HTTP layer. buildRequest gathers a new
 * DeviceInfo, adds the app key and did, converts it to a map as the payload and wraps it with a
 * Client header from buildClient. The header carries the OS name, a fixed SDK version string,
 * IMEI, the app version code, the current time and the brand and model.
 */
package com.brivovia.base.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brivovia.base.common.http.request.BaseRequest;
import com.brivovia.base.common.http.request.Client;
import com.brivovia.base.common.util.IdGenerator;

import java.util.Map;

public class RequestBuilder {

    /**
     * 构造请求实体
     * @param context android 上下文
     */
    public static BaseRequest buildRequest(String appkey, String did, Context context){
        /*
         * 收集device 相关属性
         */
        DeviceInfo deviceInfo = DeviceInfoCollector.collectDeviceInfo();

        // appkey and did are set after collection, so they override nothing that the collector
        // fills.
        deviceInfo.setAppKey(appkey);
        deviceInfo.setDid(did);

        Map<String, Object> params = deviceInfo.toMap();
        BaseRequest request = new BaseRequest(buildClient(context));
        // Each request gets a new numeric id from IdGenerator, stored as a string.
        request.id = IdGenerator.nextId()+"";
        request.data = params;
        return request;
    }

    /**
     * 构造 Client
     * @param context android 上下文
     */
    public static Client buildClient(Context context){
        Client client = new Client();
        client.os = "android";
        client.ver = "1.0.1";
        client.imei = getDeviceId();
        try {
            // The app's versionCode, as a string; if the package lookup fails, apiVer is left
            // unset.
            client.apiVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Client time is taken at build time in milliseconds since the epoch, not when the request
        // is sent.
        client.appTime = System.currentTimeMillis();
        client.brand = Build.BRAND;
        client.model = Build.MODEL;
        return client;
    }

    /*
     * 获取设备 IMEI，用于填充 client 字段
     */

    private static String getDeviceId() {
        // Returns "" when the context or TelephonyManager is missing or the call throws.
        String deviceId = "";
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm != null ? tm.getDeviceId() : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }
}
