/*
 * Logs whether the stat report sent after a Wi-Fi download went through.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.util.Log;

import cn.alletia.nga.common.Delegate;

class DownloadStatCallback implements Delegate.Callback {
    final DownloadStatListener listener;
    DownloadStatCallback(final DownloadStatListener listener) { this.listener = listener; }

    @Override
    public void onException(final Exception e) { Log.d("JSBridgeProvider","打点出错"); }

    @Override
    public void onReturn(final Object[] rets) {
        // Only a status of 200 in rets[1] counts as success; every other value logs the error
        // message.
        if (((int)rets[1]) == 200) {
            Log.d("JSBridgeProvider","打点成功");
        } else {
            Log.d("JSBridgeProvider","打点出错");
        }
    }
}
