/*
 * Relays the outcome of a server call started by callServer back to the page. A result becomes a
 * JSBridge.onCallback call tagged with the page's callback id: success carries the parsed JSON
 * object, and failure carries the exception message with an empty object.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.util.Log;

import cn.alletia.nga.common.Delegate;
import cn.alletia.nga.plugin.core.WebViewBridge;

import org.json.JSONObject;

final class ApiCallback implements Delegate.Callback {
    final String callbackId;
    final WebViewBridge bridgeContext;
    ApiCallback(final String callbackId, final WebViewBridge bridgeContext) {
        this.callbackId = callbackId;
        this.bridgeContext = bridgeContext;
    }

    @Override
    public void onException(final Exception e) {
        Log.e("api", "request err", e);
        JSBridgeProvider.callbackJS(bridgeContext.getWebView(), callbackId, false, e.getMessage(), new JSONObject());
    }

    @Override
    public void onReturn(final Object[] rets) {
        // Nothing is sent when the id is null or empty or the first return value is null. rets[0]
        // must be a JSON object string; a parse failure is reported to the page as a failed
        // callback.
        if (callbackId != null && !callbackId.isEmpty() && rets[0] != null) {
            try {
                final JSONObject result = new JSONObject((String)rets[0]);
                JSBridgeProvider.callbackJS(bridgeContext.getWebView(), callbackId, true, "", result);
            } catch (final Exception e) {
                Log.e("api", "request err", e);
                JSBridgeProvider.callbackJS(bridgeContext.getWebView(), callbackId, false, e.getMessage(), new JSONObject());
            }
        }
    }
}
