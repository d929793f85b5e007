/*
 * Sends the page's data object to the stat service once a download confirmed in the dialog
 * succeeds. A failed download sends nothing.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import cn.alletia.nga.common.Delegate;
import cn.alletia.nga.common.constants.NetConstants;
import cn.alletia.nga.common.plugininterface.IDownloadListener;

class DownloadConfirmStatListener implements IDownloadListener {
    final DownloadConfirmListener parent;
    DownloadConfirmStatListener(final DownloadConfirmListener parent) { this.parent = parent; }

    @Override
    public void downloadSuccess() { Delegate.exec(NetConstants.statBizName, parent.data,  new DownloadConfirmStatCallback(this));
    }
    @Override
    public void downloadError() { }
}
