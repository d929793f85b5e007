package cn.alletia.nga.common.plugininterface;

import cn.alletia.nga.common.adevent.IAdListener;

public interface IVideoAdDelegate {
    void startVideoActivity();

    void destory();

    void setAdListener(IAdListener listener);
}
