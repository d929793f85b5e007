/*
 * Parses one page command into a target class key ("clz"), a method name and an optional "args"
 * object.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeRequest {

    private String className;
    private String methodName;
    private JSONObject args;
    public BridgeRequest(JSONObject jsonObject) {
        try {
            // A missing clz or method ends parsing silently, leaving the later fields null. A null
            // args later makes invokeNative pick the one-parameter method.
            className = jsonObject.get("clz").toString();
            methodName = jsonObject.get("method").toString();
            if (jsonObject.has("args"))
                args = jsonObject.getJSONObject("args");
        } catch (JSONException e) {
        }
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public JSONObject getArgs() {
        return args;
    }
}
