/*
 * Wraps a video ad delegate made by the SDK plugin manager's object factory; startAd and destory
 * forward to it and do nothing when creating it failed.
 */
package cn.alletia.nga.spec.video;

import android.app.Activity;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IVideoAdDelegate;
import cn.alletia.nga.common.util.Logger;

/**
 * A rewarded video ad of one placement; needs SdkManager.init first.
 */
public class VideoAd {

    private IVideoAdDelegate delegate;

    private VideoAd(IVideoAdDelegate delegate) {
        this.delegate = delegate;
    }

    public static VideoAd getInstance(Activity activity, String appId, String posId, IVideoAdListener listener) {
        IVideoAdDelegate delegate = null;
        // Any exception here is logged and leaves delegate null, so getInstance still returns a
        // VideoAd whose calls do nothing.
        try {
            delegate = SdkManager.getInstance().getPluginManager().getObjectFactory()
                    .getVideoDelegate(activity, appId, posId, listener);
        } catch (Exception e) {
            Logger.e("VideoAd needs SdkManager.init first", e);
        }
        return new VideoAd(delegate);
    }

    public void startAd() {
        if (delegate != null) {
            delegate.startVideoActivity();
        }
    }

    public void destory() {
        if (delegate != null) {
            delegate.destory();
        }
    }
}
