/*
 * Sends the page's data object to the stat service after a download started directly on Wi-Fi
 * succeeds. A download error sends nothing.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import cn.alletia.nga.common.Delegate;
import cn.alletia.nga.common.constants.NetConstants;
import cn.alletia.nga.common.plugininterface.IDownloadListener;

import org.json.JSONObject;

final class DownloadStatListener implements IDownloadListener {
    final JSONObject data;
    DownloadStatListener(final JSONObject data) { this.data = data; }

    @Override
    public void downloadSuccess() { Delegate.exec(NetConstants.statBizName, data,  new DownloadStatCallback(this));
    }
    @Override
    public void downloadError() { }
}
