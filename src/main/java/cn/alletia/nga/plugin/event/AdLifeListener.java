package cn.alletia.nga.plugin.event;

/**
 *
 * the AD Callback definition interface
 *
 * 广告内部事件回调接口
 *
 */
public interface AdLifeListener {

    /**
     * ADEvent CallBack
     * @param event the AD event
     */
    void onEvent(AdLifeEvent event);
}
