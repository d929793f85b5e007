/*
 * Holds the static methods the page can call as the NGA class. JSBridgeCaller finds them by name
 * and passes the WebViewBridge first, and the page's args object second when args were sent.
 * Methods returning a String answer synchronously. Others answer later through callbackJS or only
 * act: they dispatch ad lifecycle events, open the inner browser or start downloads. The download
 * path fans out into the stat and dialog listener classes.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import cn.alletia.nga.common.Delegate;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.managers.status.NetworkType;
import cn.alletia.nga.common.managers.status.SDKStatus;
import cn.alletia.nga.common.task.DownloadDelegate;
import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.core.util.PhoneUtil;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeEventType;
import cn.alletia.nga.plugin.video.VideoAdActivity;
import cn.alletia.nga.spec.AdActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeProvider {

    public final static String KEY_SUPPORT_H5_FILE_UPLOAD = "support_h5_file_upload";
    public final static String KEY_CALLBACK_ID = "callbackId";
    public final static String KEY_IMAGE_DISABLE = "image_disabled";
    public final static String KEY_TEXT_LINK_REG = "native_text_link_reg";
    public final static String SESSION_KEY_GIFT_NEW_COUNT = "UCGC.gift.newCount";
    public final static String SESSION_KEY_ACTION_MORE_CLICKED = "actionMoreClicked";
    private final static Map sessionCache = new HashMap();

    /**
     * Only the key system_version is answered, with the OS release string. Any other key, or a
     * missing key, returns null, which the caller turns into "".
     */
    public static String getEnv(WebViewBridge webViewBridge, JSONObject args) {
        String value = null;
        try {
            String key = args.getString("key");
            if ("system_version".equals(key)) value =  Build.VERSION.RELEASE;
        } catch (JSONException ignore) { }

        return value;
    }

    /**
     * The request body is read from args.data.data, and api names the Delegate service to run.
     * ApiCallback later sends the parsed reply or error to the page under the same callback id.
     */
    public static void callServer(WebViewBridge webViewBridge, JSONObject args) {
        JSONObject params = args.optJSONObject("data").optJSONObject("data");
        String api = args.optString("api");
        String callbackId = args.optString(KEY_CALLBACK_ID);
        Delegate.exec(api, params, new ApiCallback(callbackId, webViewBridge));
    }

    public static void callbackJS(WebView webView, JSONObject args, boolean result, String msg, Object data) {
        callbackJS(webView, args.optString(KEY_CALLBACK_ID), result, msg, data);
    }

    /**
     * A null id sends nothing. An empty id is still sent and arrives as the JS string "".
     */
    public static void callbackJS(WebView webView, String callbackId, boolean result, String msg, Object data) {
        if (callbackId != null) {
            JSBridgeCaller.callbackJs(webView, callbackId, genCallbackJson(result, msg, data));
        }
    }

    /**
     * Builds {data, result, msg}. data is stored as given, so the String "{}" appears as a JSON
     * string rather than an object, and a null data or msg leaves that key out.
     */
    public static JSONObject genCallbackJson(boolean result, String msg, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
            json.put("result", result);
            json.put("msg", msg);
        }catch (JSONException e){

        }

        return json;

    }

    /**
     * The first block creates every key with an empty default so the page always sees the full
     * set. The second block overwrites them with real values. An exception partway leaves the
     * remaining keys at their defaults, and putOpt skips null values, which keeps the default too.
     * imei and imsi are never overwritten and stay "".
     */
    public static String getStatInfo(WebViewBridge ctx) {
        JSONObject json = new JSONObject();

        try {
            json.putOpt("pkgName", "");
            json.putOpt("si", "");
            json.putOpt("ip", "");
            json.putOpt("os", "Android");
            json.putOpt("ve", "");
            json.putOpt("res", "");
            json.putOpt("resDp", "");
            json.putOpt("orientation", 0);
            json.putOpt("deviceId", "");
            json.putOpt("mac", "");
            json.putOpt("network", "");
            json.putOpt("spn", "");
            json.putOpt("model", "");
            json.putOpt("brand", "");
            json.putOpt("longitude", "");
            json.putOpt("latitude", "");
            json.putOpt("imei", "");
            json.putOpt("imsi", "");
            json.putOpt("sdkVersion", "");
        } catch (JSONException ignore) { }

        try {
            AppStatus appStatus = ctx.getAppStatus();
            DeviceStatus deviceStatus = ctx.getDeviceStatus();
            json.putOpt("pkgName", appStatus.getAPPName());
            json.putOpt("si", deviceStatus.getUid());
            json.putOpt("ip", deviceStatus.getIpAddress());
            json.putOpt("os", "Android");
            json.putOpt("ve", Build.VERSION.RELEASE);
            // res and resDp are written as width*height strings, for example 1080*1920.
            json.putOpt("res", deviceStatus.getDeviceWidth() + "*" + deviceStatus.getDeviceHeight());
            json.putOpt("resDp", deviceStatus.getDeviceWidthPixels() + "*" + deviceStatus.getDeviceHeightPixels());
            // A screen orientation of "l" gives 1 and anything else gives 2. The default of 0
            // survives only if an earlier line threw.
            json.putOpt("orientation", "l".equals(deviceStatus.getScreenOrientation()) ? 1 : 2);
            json.putOpt("deviceId", PhoneUtil.getAndroidId(ctx.getContext()));
            json.putOpt("mac", deviceStatus.getMacAddress());
            json.putOpt("network", deviceStatus.getNetworkType().toString());
            json.putOpt("spn", deviceStatus.getCarrier().toString());
            json.putOpt("model", Build.MODEL);
            json.putOpt("brand", Build.MANUFACTURER);
            json.putOpt("longitude", deviceStatus.getLng());
            json.putOpt("latitude", deviceStatus.getLat());
            json.putOpt("sdkVersion", SDKStatus.getSDKVersion());
        } catch (Exception ignore) {
        }

        return json.toString();
    }

    /**
     * Returns the ad data currently held in VideoAdActivity's static field, which may be null;
     * JSBridgeCaller then returns "".
     */
    public static String getVideoAdData(WebViewBridge ctx) {
        return VideoAdActivity.videoAdData;
    }

    /**
     * An empty or absent url does nothing. Otherwise AdLeftApplication is dispatched before
     * AdActivity opens the url in its innerBrowser delegate, with the app id attached.
     */
    public static void openWindow(WebViewBridge ctx, JSONObject args) {
        String url = args.optString("url");
        if (url != null && !url.isEmpty()) {
            ctx.dispatchEvent(new AdLifeEvent(AdLifeEventType.AdLeftApplication));
            Intent intent = new Intent(ctx.getContext(), AdActivity.class);
            intent.putExtra("adsdk_activity_delegate_name", "innerBrowser");
            // put app id
            intent.putExtra("appid", ctx.getAppStatus().getAppID());
            intent.putExtra("url" ,url);
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that
            // is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.getContext().startActivity(intent);
        }
    }

    public static void adEvent(WebViewBridge ctx, JSONObject args) {

        // optString gives "" for a missing type. An event is dispatched only when fromName maps
        // the name to a type, and it carries the optional data object.
        String typeStr = args.optString("type");
        JSONObject data = args.optJSONObject("data");

        AdLifeEventType type = typeStr != null ? AdLifeEventType.fromName(typeStr) : null;
        if (type != null) ctx.dispatchEvent(new AdLifeEvent(type, data));

    }

    /**
     * An empty url returns after logging. Otherwise AdLeftApplication is dispatched first. On
     * Wi-Fi the download starts at once and AdReturnApplication follows. On other networks a
     * confirmation dialog decides, and both of its buttons end in AdReturnApplication.
     */
    public static void downloadApp(final WebViewBridge ctx, JSONObject args){
        String url = args.optString("url");
        WebView webView = ctx.getWebView();
        String callbackId = args.optString(KEY_CALLBACK_ID);

        Log.i("downloadApp", url);
        if (url.isEmpty()) return;
        ctx.dispatchEvent(new AdLifeEvent(AdLifeEventType.AdLeftApplication));
        if ( ctx.getDeviceStatus().getNetworkType() == NetworkType.WIFI ){
            DownloadDelegate.getInstance().download(ctx.getContext(), url,new DownloadStatListener(args.optJSONObject("data")));
            ctx.dispatchEvent(new AdLifeEvent(AdLifeEventType.AdReturnApplication));
        }else {
            new AlertDialog.Builder(ctx.getContext()).setIcon(android.R.drawable.ic_dialog_info).setTitle("下载确认")
                    .setMessage("确认下载应用？").setPositiveButton(android.R.string.ok, new DownloadConfirmListener(ctx,url,args.optJSONObject("data")))
                    .setNegativeButton(android.R.string.cancel, new ReturnAppClickListener(ctx)).create().show();
        }
    }

}
