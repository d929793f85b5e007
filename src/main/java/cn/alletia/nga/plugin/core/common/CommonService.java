/*
 * Answers named actions sent from web page script. execute maps each action string to a private
 * handler, and every handler returns a BridgeResponse built by JsResult, so success and failure
 * reach the page in one JSON shape. The page-parameter actions share the static pageParams map,
 * which every instance sees, so a value set from one page can be read from another until
 * clearPageParams empties it. The other handlers read device, network and package state through
 * getContext(), or change the settings of the webView field; both come from BaseService.
 */
package cn.alletia.nga.plugin.core.common;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.ClipboardManager;

import cn.alletia.nga.plugin.core.util.LogUtil;
import cn.alletia.nga.plugin.core.util.NetworkUtil;
import cn.alletia.nga.plugin.core.util.PhoneUtil;
import cn.alletia.nga.plugin.core.service.BaseService;
import cn.alletia.nga.plugin.core.service.BridgeResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "deprecation"})
public class CommonService extends BaseService {
    // Keys are strings from setPageParams and values are the raw objects from JSONObject.opt, so a
    // nested JSONObject is stored and handed back as the same reference.
    public static HashMap pageParams = new HashMap();

    public CommonService() {
        serviceName = "CommonService";
    }

    @Override
    public BridgeResponse execute(String action, JSONObject jsonObject, String callbackId) {
        // Action names are matched exactly and case-sensitively. An unknown name such as
        // "getsdkinfo" falls through to actionNotFound, which still gives an OK bridge response
        // whose JSON has success false.
        if ("getSdkInfo".equals(action))
            return getSdkInfo();
        else if ("getCurrUser".equals(action))
            return getCurrUser();
        else if ("getNetworkInfo".equals(action))
            return getNetworkInfo();
        else if ("setPageParams".equals(action))
            return setPageParam(jsonObject);
        else if ("getPageParams".equals(action))
            return getPageParam(jsonObject);
        else if ("clearPageParams".equals(action))
            return clearPageParams();
        else if ("stat".equals(action))
            return trackStat(jsonObject);
        else if ("getPhoneInfo".equals(action))
            return getPhoneInfo();
        else if ("setWebView".equals(action))
            return setUserAgent(jsonObject);
        else if ("setClipText".equals(action))
            return setClipText(jsonObject);
        else if ("getAppInstallState".equals(action)) {
            return getAppInstallState(jsonObject);
        }
        return JsResult.actionNotFound("CommonService", action);
    }

    @Override
    public boolean isAsync(String action) {
        // Only the three listed names report false; every other name, including each action that
        // execute handles, reports true.
        if ("sign".equals(action))
            return false;
        else if ("verifySign".equals(action))
            return false;
        else if ("down9Game".equals(action))
            return false;
        else
            return true;
    }

    private BridgeResponse setUserAgent(JSONObject jsonObject) {
        // Without a ua key the WebView is left unchanged and the call still succeeds.
        if (jsonObject.has("ua")) {
            String ua = jsonObject.optString("ua");
            webView.getSettings().setUserAgentString(ua);
            LogUtil.logDebug("CommonService", "setWebView", "ua = " + ua);
        }
        return JsResult.success(null);
    }

    /**
     * 清除网页参数
     */
    private BridgeResponse clearPageParams() {
        pageParams.clear();
        return JsResult.success(null);
    }

    /**
     * 数据统计
     */
    private BridgeResponse trackStat(JSONObject object) {
        // optString with a null fallback gives null only when the key is missing, so an empty
        // business string passes the check below.
        String business = object.optString("business", null);
        String step = object.optString("step", null);
        String content = object.optString("content", null);
        boolean isInstant = object.optBoolean("instant", false);
        String action = object.optString("action", null);

        // step is required unless action is "click". For example, {business:"x",action:"click"}
        // succeeds, while {business:"x"} with no step gets the error result.
        if (business == null || ("click".equals(action) ? false : step == null)) {
            return JsResult.error("business step 参数不能为空");
        }

        return JsResult.success(null);
    }

    /**
     * 获取SDK版本
     */
    private BridgeResponse getSdkInfo() {
        JSONObject data = new JSONObject();
        try {
            // Build.VERSION.SDK is the API level as a string, such as "23".
            data.put("androidSdkVer", Build.VERSION.SDK);
            data.put("model", Build.MODEL);
        } catch (Exception e) {
            return JsResult.errorFromException("getSdkInfo", e);
        }
        return JsResult.success(data);
    }

    /**
     * 设置页面的参数
     */
    private BridgeResponse setPageParam(JSONObject json) {
        String key = json.optString("key", null);
        // opt keeps the value's own JSON type and gives null for a missing key; HashMap accepts
        // that null, so the key is still stored with no value.
        Object value = json.opt("value");

        if (key == null) {
            return JsResult.error("key值不能为空");
        }

        pageParams.put(key, value);
        return JsResult.success(null);
    }

    /**
     * 获取手机信息
     */
    private BridgeResponse getPhoneInfo() {
        JSONObject data = new JSONObject();
        // Each PhoneUtil getter gives an empty string without READ_PHONE_STATE and may give null
        // with it. JSONObject.put drops the key for a null value, so the page can receive an
        // object that lacks any of these fields.
        String phone = PhoneUtil.getPhoneNumber(getContext());
        String simId = PhoneUtil.getImsi(getContext());
        String imei = PhoneUtil.getImei(getContext());

        try {
            data.put("mobileNumber", phone);
            data.put("imei", imei);
            data.put("imsi", simId);
        } catch (JSONException e) {
            return JsResult.errorFromException("getPhoneInfo", e);
        }
        return JsResult.success(data);
    }

    /**
     * 获取页面参数
     */
    private BridgeResponse getPageParam(JSONObject json) {
        String key = json.optString("key", null);

        if (key == null) {
            return JsResult.error("key值不能为空");
        }
        // A key that was never set, or was set with no value, gives null here, and success(null)
        // then returns the shared default result, whose data is an empty string.
        return JsResult.success(pageParams.get(key));
    }

    /**
     * 获取当前用户
     */
    private BridgeResponse getCurrUser() {
        JSONObject data = new JSONObject();
        try {
            data.put("sid", "");
        } catch (JSONException e) {
            return JsResult.errorFromException("getCurrUser", e);
        }
        return JsResult.success(data);
    }

    /**
     * 设置剪切板文本
     */
    @SuppressLint("NewApi")
    private BridgeResponse setClipText(JSONObject json) {
        if (json == null || !json.has("content")) {
            return JsResult.error("param error");
        } else {
            String content = "";
            try {
                content = json.getString("content");

                // Below API level 11 only android.text.ClipboardManager exists. From 11 on, the
                // clipboard service is the android.content version, whose setPrimaryClip takes a
                // ClipData with a fixed label.
                if (android.os.Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(content);
                } else {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("ucgamesdk", content);
                    clipboardManager.setPrimaryClip(clipData);
                }
            } catch (JSONException e) {
                return JsResult.errorFromException("param error", e);
            }
            return JsResult.success(null);
        }
    }


    private BridgeResponse getNetworkInfo() {
        JSONObject data = new JSONObject();
        try {
            // The name comes from NetworkUtil's map, so it is one of "wifi", "2g", "3g", "4g" or
            // "unknown".
            data.put("apnType", NetworkUtil.getNetworkTypeName(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
            return JsResult.errorFromException("getNetworkInfo", e);
        }
        return JsResult.success(data);
    }

    // Replies {isInstalled:true} or {isInstalled:false} for the packageName param; a null param
    // object or a missing packageName gives an error result instead.
    private BridgeResponse getAppInstallState(JSONObject param) {
        JSONObject data = new JSONObject();
        if (param == null || !param.has("packageName")) {
            return JsResult.error("params error");
        } else {
            try {
                String packageName = param.getString("packageName");

                ApplicationInfo appInfo;
                boolean isInstalled = false;
                try {
                    // For a package that is not installed, getApplicationInfo throws
                    // NameNotFoundException, and that is the path that reports false.
                    appInfo = getContext().getPackageManager().getApplicationInfo(packageName, 0);
                    if (appInfo != null) {
                        isInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    isInstalled = false;
                }

                data.put("isInstalled", isInstalled);
                return JsResult.success(data);
            } catch (JSONException e) {
                return JsResult.errorFromException("getAppInstallState", e);
            }
        }
    }
}
