package cn.alletia.nga.plugin.util;

import android.content.Context;
import android.os.Environment;

import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.managers.status.NetworkType;

public class PluginChecker {

    public static boolean isWifiConnected(Context context) {
        return new DeviceStatus(context).getNetworkType() == NetworkType.WIFI;
    }

    /**
     * Whether the video player library may be fetched now: on Wi-Fi, with external storage
     * mounted (the archive is saved there).
     */
    public static boolean check(Context context) {
        return isWifiConnected(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
