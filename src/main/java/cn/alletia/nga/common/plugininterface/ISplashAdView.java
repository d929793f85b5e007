/*
 * Base view for splash ads: a RelativeLayout whose subclasses fetch an ad, show it in a given
 * container, report events to a listener and apply a fetch delay.
 */
package cn.alletia.nga.common.plugininterface;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alletia.nga.common.adevent.IAdListener;

public abstract class ISplashAdView extends RelativeLayout {

    public ISplashAdView(Context context, String appId, String posId, ImageView brandView) {
        super(context);
    }

    public abstract void fetchAndShowIn(ViewGroup adContainer);

    public abstract void setAdListener(IAdListener adListener);

    public abstract void setFetchDelay(int time);
}
