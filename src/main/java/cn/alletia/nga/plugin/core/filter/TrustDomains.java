package cn.alletia.nga.plugin.core.filter;

import android.net.Uri;

import cn.alletia.nga.common.managers.SdkManager;

import java.util.Vector;

public class TrustDomains {
    public static String trustDomainKey = "TrustDomain";
    public static final Vector allowedDomains = new Vector();

    public static final Vector deniedDomains = new Vector();

    /**
     * Trusted: a host in allowedDomains or the host of the SDK's own template page (the setting
     * t_url), and never a host in deniedDomains.
     */
    public static boolean isDomainTrusted(String url, boolean isPreload) {
        String host = Uri.parse(url).getHost();
        if (host == null || deniedDomains.contains(host)) {
            return false;
        }
        String templateUrl = SdkManager.getInstance().getSettingManager().getString("t_url");
        return allowedDomains.contains(host) || (templateUrl != null && host.equals(Uri.parse(templateUrl).getHost()));
    }
}
