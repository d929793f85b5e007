package cn.alletia.nga.plugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class PluginChecker {

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the video player library may be fetched now: on Wi-Fi, with external storage
     * mounted (the archive is saved there).
     */
    public static boolean check(Context context) {
        return isWifiConnected(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
