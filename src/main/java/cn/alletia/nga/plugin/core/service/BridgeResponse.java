package cn.alletia.nga.plugin.core.service;

import org.json.JSONObject;

/**
 * A service's answer to a JavaScript call: status (the StatusCode's ordinal), message, and
 * whether the callback stays open for a later answer.
 */
public class BridgeResponse {

    public enum StatusCode {
        OK,
        NO_RESULT,
        INVALID_ACTION,
        ERROR,
        JSON_EXCEPTION,
        CLASS_NOT_FOUND_EXCEPTION
    }

    private final int status;
    private final String message;

    public BridgeResponse(StatusCode status) {
        this(status, status.name());
    }

    public BridgeResponse(StatusCode status, String message) {
        this.status = status.ordinal();
        this.message = JSONObject.quote(message);
    }

    public BridgeResponse(StatusCode status, JSONObject message) {
        this.status = status.ordinal();
        this.message = String.valueOf(message);
    }

    public int getStatus() {
        return status;
    }

    /**
     * No service answers a call twice, so no callback stays open.
     */
    public boolean isKeepCallback() {
        return false;
    }

    public String toJsonString() {
        return "{\"status\":" + status + ",\"message\":" + message + ",\"keepCallback\":false}";
    }

    public String toSuccessCallbackString(String callbackId) {
        return "bridge.callbackSuccess(" + JSONObject.quote(callbackId) + "," + toJsonString() + ");";
    }

    public String toErrorCallbackString(String callbackId) {
        return "bridge.callbackError(" + JSONObject.quote(callbackId) + "," + toJsonString() + ");";
    }
}
