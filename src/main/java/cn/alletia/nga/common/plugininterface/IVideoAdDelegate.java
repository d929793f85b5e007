/*
 * Starts the video ad's activity and releases it through destory.
 */
package cn.alletia.nga.common.plugininterface;

public interface IVideoAdDelegate {
    void startVideoActivity();

    void destory();
}
