/*
 * Adapts a simple two-method callback to the network layer: exec sends params to an SDK path
 * through SdkApi and hands each response back as an Object array of body text and HTTP status
 * code.
 */
package cn.alletia.nga.common;

import cn.alletia.nga.common.http.request.Request;
import cn.alletia.nga.common.http.request.Response;
import cn.alletia.nga.common.net.ResponseListener;
import cn.alletia.nga.common.net.SdkApi;

import org.json.JSONObject;

public class Delegate {

    public interface Callback {
        public void onException(Exception e);

        public void onReturn(Object[] result);
    }

    /**
     * A null callback still sends the request; its outcome is simply dropped.
     */
    public static void exec(String sdkPath, JSONObject params, final Callback callback) {
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onException(Exception e) {
                if (null != callback) {
                    callback.onException(e);
                }
            }

            @Override
            public void onResponse(Request request, Response response) {
                if (null != callback) {
                    // A failure while reading the body, or one thrown by onReturn, is passed to
                    // onException instead of escaping.
                    try {
                        callback.onReturn(new Object[]{response.getBodyText(), response.getStatusCode()});
                    } catch (Exception e) {
                        callback.onException(e);
                    }
                }
            }
        };
        SdkApi.sendRequest(sdkPath, params, listener);
    }
}
