/*
 * Object exposed to page scripts as "AD_SDK" from API 17; it holds its BridgeWebView.
 */
package cn.alletia.nga.plugin.core;

class JsBridgeInterface {

    final BridgeWebView webView;

    JsBridgeInterface(BridgeWebView webView) {
        this.webView = webView;
    }
}
