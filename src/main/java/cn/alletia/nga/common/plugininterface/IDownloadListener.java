/*
 * Told whether an app download finished or failed.
 */
package cn.alletia.nga.common.plugininterface;

public interface IDownloadListener {
    void downloadSuccess();

    void downloadError();
}
