package cn.alletia.nga.plugin.core.filter;

import java.util.Vector;

public class TrustDomains {
    public static String trustDomainKey = "TrustDomain";
    public static final Vector allowedDomains = new Vector();

    public static final Vector deniedDomains = new Vector();

    public static boolean isDomainTrusted(String url, boolean isPreload) {
        return true;
    }
}
