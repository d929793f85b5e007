/*
 * Contract for a grid-style app wall ad view: a listener with getter, three ways to display it
 * (default, anchored to a view, or at offsets), and a download confirmation policy.
 */
package cn.alletia.nga.common.plugininterface;

import android.view.View;

import cn.alletia.nga.spec.appwall.GridAppWallAdListener;
import cn.alletia.nga.spec.config.DownAppConfirmPolicy;

public interface IGridAppWallAdView {
    void setAdListener(GridAppWallAdListener listener);
    
    GridAppWallAdListener getAdListener();
    
    void show();
    
    void showRelativeTo(View v);
    
    void showRelativeTo(int xOffset, int yOffset);
    
    void setDownAPPConfirmPolicy(DownAppConfirmPolicy downAPPConfirmPolicy);
    
}
