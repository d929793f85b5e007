package cn.alletia.nga.plugin.event;

/**
 * the AD event type definition
 *
 * 广告事件类型
 *
 */
public enum AdLifeEventType {

    /**
     * AD load successful
     *
     */
    AdLoadSucc(1),
    /**
     *  AD load fail
     *
     * 请求广告失败
     *
     */
    AdLoadFail(2),

    /**
     * AD is ready
     *
     */
    AdReady(3),

    /**
     * AD Click event
     *
     * 广告点击事件
     *
     */
    Clicked(5),

    /**
     *  AD resource load fail
     *
     *  广告资源加载失败
     *
     */
    ResourceLoadFail(8),

    /**
     *  AD Close Event
     */
    AdClosed(9),

    /**
     *  AD Jump to Other APP
     */
    AdLeftApplication(10),

    /**
     * AD Back to This APP
     */
    AdReturnApplication(11);

    AdLifeEventType(int code) {
        this.code = code;
    }

    private int code;

    /**
     * Matches the exact, case-sensitive constant name, since no constant overrides toString().
     * Only the seven names checked below map to a constant; any other value, null included, gives
     * null.
     */
    public static AdLifeEventType fromName(String value){
        return AdLoadSucc.toString().equals(value)?AdLoadSucc:
                    AdLoadFail.toString().equals(value)?AdLoadFail:
                        AdReady.toString().equals(value)?AdReady:
                            Clicked.toString().equals(value)?Clicked:
                                    ResourceLoadFail.toString().equals(value)? ResourceLoadFail:
                                            AdClosed.toString().equals(value)? AdClosed:
                                                    AdLeftApplication.toString().equals(value)? AdLeftApplication:
                                                            null;
    }
}
