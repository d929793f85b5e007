/*
 * Reports the host app's facts from its Context: the SDK app id as given, the package name, and
 * the package manager's version name.
 */
package cn.alletia.nga.common.managers.status;

import android.content.Context;

/**
 * The hosting app: its SDK app id, package name and version name.
 */
public class AppStatus {

    private final String appId;
    private final Context context;

    public AppStatus(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public String getAppID() {
        return appId;
    }

    public String getAPPName() {
        return context.getPackageName();
    }

    public String getAPPVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure gives an empty version instead of an exception.
            return "";
        }
    }
}
