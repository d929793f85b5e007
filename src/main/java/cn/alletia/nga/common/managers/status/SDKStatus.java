/*
 * Reports the SDK version name from the package constants.
 */
package cn.alletia.nga.common.managers.status;

import cn.alletia.nga.common.constants.CustomPkgConstants;

public class SDKStatus {

    public static String getSDKVersion() {
        return CustomPkgConstants.getVersionName();
    }
}
