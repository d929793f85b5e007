/*
 * Ad kinds, each with a fixed numeric code; BannerAdView sends BANNER's code 7 as the type in its
 * fetch URL.
 */
package cn.alletia.nga.plugin.adtype;

/**
 * 广告类型
 *
 */
public enum AdType {
    SPLASH(5),
    BRANDED_SPLASH(11),
    INTERSTITIAL(6),
    BANNER(7),
    APP_WALL(8),
    FEEDS(9),
    GRID(10),
    NATIVE(12),

    VIDEO(301);

    private int code = -1;

    AdType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
