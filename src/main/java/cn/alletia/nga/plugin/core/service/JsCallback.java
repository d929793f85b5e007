/*
 * Receives result strings produced by native services; WebViewBridge implements it by queuing the
 * strings.
 */
package cn.alletia.nga.plugin.core.service;

public interface JsCallback {
    void onResult(String result);
}
