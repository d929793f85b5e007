/*
 * Builds the JSON "client" block attached to SDK requests. buildClientInfo gathers OS and build
 * facts, plus app and device values when those are given. buildRequestBody copies a request body
 * and adds that block, using the app and device status the SdkManager currently holds. JSON
 * failures surface as PayloadCodec.EncodeException.
 */
package cn.alletia.nga.common.http.request.crypto;

import android.os.Build;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.managers.status.SDKStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "client" object every SDK request carries: app, device and SDK facts, and the log tag.
 */
public class ClientInfoBuilder {

    public static JSONObject buildClientInfo(AppStatus app, DeviceStatus device, String tag) throws JSONException {
        JSONObject client = new JSONObject();
        client.put("os", "android");
        client.put("osVer", Build.VERSION.RELEASE);
        client.put("model", Build.MODEL);
        client.put("brand", Build.MANUFACTURER);
        client.put("sdkVer", SDKStatus.getSDKVersion());
        client.put("tag", tag);
        // A null app or device leaves its keys out instead of failing, so the block always has the
        // OS, build, SDK and tag fields.
        if (app != null) {
            client.put("appId", app.getAppID());
            client.put("pkg", app.getAPPName());
            client.put("appVer", app.getAPPVersion());
        }
        if (device != null) {
            client.put("did", device.getDid());
            client.put("sid", device.getSid());
            client.put("net", device.getNetworkType().toString());
            client.put("mac", device.getMacAddress());
            client.put("ip", device.getIpAddress());
            client.put("carrier", device.getCarrier());
            // Physical pixels written as width*height; a 1080 by 1920 screen gives "1080*1920".
            client.put("res", device.getDeviceWidthPixels() + "*" + device.getDeviceHeightPixels());
            client.put("orientation", device.getScreenOrientation());
        }
        return client;
    }

    /**
     * A copy of body with the client info of the running SDK under "client".
     */
    public static JSONObject buildRequestBody(JSONObject body, String tag) throws PayloadCodec.EncodeException {
        try {
            // Round-trips through text to get a separate copy, so adding "client" leaves the
            // caller's object unchanged.
            JSONObject request = new JSONObject(body.toString());
            SdkManager sdk = SdkManager.getInstance();
            request.put("client", buildClientInfo(sdk.getAppStatus(), sdk.getDeviceStatus(), tag));
            return request;
        } catch (JSONException e) {
            throw new PayloadCodec.EncodeException("request body failed", e);
        }
    }
}
