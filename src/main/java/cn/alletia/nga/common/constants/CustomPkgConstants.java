package cn.alletia.nga.common.constants;

public class CustomPkgConstants {

    /**
     * common https base url for biz
     */
    private static String httpsBaseUrl = "";
    /**
     * common http base url for biz
     */
    private static String httpBaseUrl = "";

    static {
        initUrls();
    }


    public static final String getVersionName() {
        return "1.4.0";
    }

    public static final int getVersionCode() {
        return 130;

    }

    public static String getAdActivityClassName() {
        return "cn.alletia.nga.spec.AdActivity";

    }


    /**
     * These setting keys are shared with ConfigFetchTask, which stores the server time, RSA key
     * and clock offset under them.
     */
    public static String getServerTimeKey() {
        return "st";
    }

    public static String getRsaPublicKeyKey() {
        return "rk";
    }

    public static String getTimeDiffKey() {
        return "td";
    }

    /**
     * @see #httpsBaseUrl
     */
    public static String getHttpsBaseUrl() {
        return httpsBaseUrl;
    }

    /**
     * @see #httpBaseUrl
     */
    public static String getHttpBaseUrl() {
        return httpBaseUrl;
    }


    private static void initUrls() {
        httpsBaseUrl = "https://api.adsdk.example/";
        httpBaseUrl = "http://api.adsdk.example/";
        // a base URL ending in '/' (e.g. a local stand-in) replaces both
        String local = System.getProperty("adsdk.server.url");
        if (local != null) {
            httpsBaseUrl = local;
            httpBaseUrl = local;
        }
    }
}
