/*
 * Runs one service action on the thread that executes it and reports the outcome through a
 * JsCallback. It executes the action, treats a null response as INVALID_ACTION, and turns the
 * response into a success or error callback string keyed by callbackId. A NO_RESULT response with
 * keepCallback set produces no callback, which leaves the call open for later results. Any
 * exception becomes an ERROR callback that carries its message.
 */
package cn.alletia.nga.plugin.core.service;

import android.util.Log;

import cn.alletia.nga.plugin.core.service.BridgeResponse.StatusCode;

import org.json.JSONObject;

class AsyncExecTask implements Runnable {

    final ServiceManager manager;
    final NativeService service;
    final String action;
    final JSONObject args;
    final String callbackId;
    final JsCallback callback;


    AsyncExecTask(ServiceManager manager, NativeService service, String action, JSONObject args, String callbackId, JsCallback callback) {
        this.manager = manager;
        this.service = service;
        this.action = action;
        this.args = args;
        this.callbackId = callbackId;
        this.callback = callback;
    }

    public void run() {
        try {
            BridgeResponse response = this.service.execute(this.action, this.args, this.callbackId);
            if(response == null) {
                response = new BridgeResponse(StatusCode.INVALID_ACTION);
            }

            int status = response.getStatus();
            // Examples: OK gives a success string; NO_RESULT without keepCallback also gives a
            // success string; every other status gives an error string.
            if(status != StatusCode.NO_RESULT.ordinal() || !response.isKeepCallback()) {
                if(status != StatusCode.OK.ordinal() && status != StatusCode.NO_RESULT.ordinal()) {
                    this.callback.onResult(response.toErrorCallbackString(this.callbackId));
                } else {
                    this.callback.onResult(response.toSuccessCallbackString(this.callbackId));
                }
            }
        } catch (Exception e) {
            Log.e("ServiceManager", "method=exec", e);
            BridgeResponse response = new BridgeResponse(StatusCode.ERROR, e.getMessage());
            this.callback.onResult(response.toErrorCallbackString(this.callbackId));
        }

    }
}
