/*
 * Builds every BridgeResponse the services send back. Each one is an OK bridge response carrying a
 * JSON object with data, success and msg, so the page tells success from failure only by the
 * success flag. A plain success with no data reuses one prebuilt object, the only result that also
 * carries code "200".
 */
package cn.alletia.nga.plugin.core.common;

import cn.alletia.nga.common.util.StringUtil;
import cn.alletia.nga.plugin.core.service.BridgeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JsResult {
    private static final JSONObject successResult;

    static {
        successResult = new JSONObject();
        try {
            successResult.put("data", "");
            successResult.put("success", true);
            successResult.put("msg", "");
            successResult.put("code", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static BridgeResponse success(Object data) {
        return buildResult(true, data, "");
    }

    public static BridgeResponse error(String msg) {
        return buildResult(false, null, msg);
    }

    public static BridgeResponse errorFromException(String methodName, Exception e) {
        String msg = "Method=" + methodName + ",Error=" + e.getMessage();
        return error(msg);
    }

    public static BridgeResponse actionNotFound(String serviceName, String actionName) {
        String msg = "Service=" + serviceName + ",Action=" + actionName + " not found";
        return error(msg);
    }

    private static BridgeResponse buildResult(boolean success, Object data, String msg) {
        JSONObject result;

        // success(null) always takes this branch, because success passes an empty msg. Errors, and
        // successes that carry data, build a fresh object with no code key.
        if (success && data == null && StringUtil.isEmpty(msg)) {
            result = successResult;
        } else {
            result = new JSONObject();

            try {
                // put removes the key when data is null, so error results carry no data field at
                // all.
                result.put("data", data);
                result.put("success", success);
                result.put("msg", msg);
            } catch (JSONException e) {
                // do nothing
            }
        }

        return new BridgeResponse(BridgeResponse.StatusCode.OK, result);
    }
}
