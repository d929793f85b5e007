/*
 * Static helpers for the SDK's encoded traffic and a startup permission check. init builds an RSA
 * cipher from a public key stored in settings and obtains an AES cipher. encodePayload adds client
 * info to a JSON body and encodes it with both ciphers, while decrypt decodes a payload with the
 * AES cipher alone. hasRequiredPermissions reports whether the app holds five network, phone and
 * storage permissions.
 */
package cn.alletia.nga.common;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.alletia.nga.common.http.request.crypto.AesCipher;
import cn.alletia.nga.common.http.request.crypto.ClientInfoBuilder;
import cn.alletia.nga.common.http.request.crypto.PayloadCodec;
import cn.alletia.nga.common.http.request.crypto.RsaCipher;
import cn.alletia.nga.common.constants.CustomPkgConstants;
import cn.alletia.nga.common.managers.setting.SettingManager;
import cn.alletia.nga.common.managers.status.AppStatus;
import cn.alletia.nga.common.managers.status.DeviceStatus;
import cn.alletia.nga.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApi {

    /**
     * Both ciphers stay null until init runs, so encodePayload and decrypt rely on init having
     * been called first.
     */
    private static RsaCipher rsaCipher;
    private static AesCipher aesCipher;

    static public String encodePayload(JSONObject body, String tag) throws PayloadCodec.EncodeException {
        return PayloadCodec.encodePayload(rsaCipher, aesCipher, ClientInfoBuilder.buildRequestBody(body, tag));
    }

    static public JSONObject buildClientInfo(AppStatus app, DeviceStatus device, String tag) throws JSONException {
        return ClientInfoBuilder.buildClientInfo(app, device, tag);
    }

    /**
     * If the RSA key cannot be loaded, the exception leaves both cipher fields as they were,
     * because aesCipher is only assigned afterwards.
     */
    static public void init(SettingManager setting) throws RsaCipher.RsaInitException {
        rsaCipher = RsaCipher.getInstance(setting.getString(CustomPkgConstants.getRsaPublicKeyKey()));
        aesCipher = AesCipher.getInstance();
    }

    public static boolean hasRequiredPermissions(Context context) {
        String[] permissions = new String[]{
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // Returns false at the first permission that is denied or whose check throws. For example,
        // with INTERNET granted and ACCESS_NETWORK_STATE denied, the loop logs the second one and
        // stops without checking the rest.
        for (String permission : permissions) {
            try {
                if (context.getApplicationContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED)
                    continue;

                Logger.e(String.format("Permission %s is required in AndroidManifest.xml", permission));

            } catch (Throwable error) {

                Logger.e("Check required Permissions error", error);
            }

            return false;
        }

        return true;
    }

    public static byte[] decrypt(byte[] payload) throws PayloadCodec.DecodeException {
        return PayloadCodec.decodePayload(aesCipher, payload);
    }
}
