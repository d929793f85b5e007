/*
 * Reads the phone number, device ID, subscriber ID and Android ID. The first three check
 * READ_PHONE_STATE through hasPermission and return an empty string without it; with it, they
 * return whatever TelephonyManager gives, which can be null. getAndroidId reads the secure
 * settings value with no permission check.
 */
package cn.alletia.nga.plugin.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	public static String getPhoneNumber(Context context) {
		String phone = "";
		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			phone = tm.getLine1Number();
		}
		return phone;
	}

	public static boolean hasPermission(Context context, String permissionName) {
		boolean granted = false;
		// checkCallingOrSelfPermission grants if either the calling process or this app itself
		// holds the permission.
		if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(permissionName))
			granted = true;
		return granted;
	}

	public static String getImei(Context context) {
		String imei = "";
		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei;
	}

	public static String getImsi(Context context) {
		String simId = "";
		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			simId = tm.getSubscriberId();
		}
		return simId;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}
}
