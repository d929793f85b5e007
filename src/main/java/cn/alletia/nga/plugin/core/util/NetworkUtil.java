/*
 * Classifies the current connection as wifi, 2g, 3g, 4g or unknown. getActiveNetworkType takes the
 * active network, or an available wifi or mobile network when none is active, and turns it into a
 * numeric code. buildNetworkType looks that code up in the shared apnTypeMap and fills the map on
 * first use. Any failure along the way ends in code 0 and the label "unknown".
 */
package cn.alletia.nga.plugin.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import cn.alletia.nga.plugin.core.model.NetworkType;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtil {
	private static Map apnTypeMap = new HashMap();
	private static Uri apnPreferUri = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * Fills the map lazily when it is empty. A code absent from the map gives a null label, which
	 * NetworkType reports as "unknown": code 13 gives "4g", code 19 gives "unknown".
	 */
	private static NetworkType buildNetworkType(int networkCode) {
		if ((apnTypeMap == null) || apnTypeMap.isEmpty())
			initApnTypeMap();
		NetworkType type = new NetworkType();
		type.setNetworkCode(networkCode);
		type.setNetworkType((String) apnTypeMap.get(Integer.valueOf(networkCode)));
		return type;
	}

	public static String getNetworkTypeName(Context context) {
		NetworkType networkType = getActiveNetworkType(context);
		return networkType != null ? networkType.getNetworkType() : "unknown";
	}

	/**
	 * Keys are the mobile subtype values from NetworkInfo.getSubtype, plus -2, the code
	 * getActiveNetworkType passes for wifi.
	 */
	private static void initApnTypeMap() {
		if (apnTypeMap == null) {
			apnTypeMap = new HashMap();
		}
		apnTypeMap.put(Integer.valueOf(-2), "wifi");
		apnTypeMap.put(Integer.valueOf(0), "unknown");
		apnTypeMap.put(Integer.valueOf(1), "2g");
		apnTypeMap.put(Integer.valueOf(2), "2g");
		apnTypeMap.put(Integer.valueOf(3), "3g");
		apnTypeMap.put(Integer.valueOf(4), "2g");
		apnTypeMap.put(Integer.valueOf(5), "3g");
		apnTypeMap.put(Integer.valueOf(6), "3g");
		apnTypeMap.put(Integer.valueOf(7), "2g");
		apnTypeMap.put(Integer.valueOf(8), "3g");
		apnTypeMap.put(Integer.valueOf(9), "3g");
		apnTypeMap.put(Integer.valueOf(10), "3g");
		apnTypeMap.put(Integer.valueOf(11), "2g");
		apnTypeMap.put(Integer.valueOf(12), "3g");
		apnTypeMap.put(Integer.valueOf(13), "4g");
		apnTypeMap.put(Integer.valueOf(14), "3g");
		apnTypeMap.put(Integer.valueOf(15), "3g");
		apnTypeMap.put(Integer.valueOf(16), "2g");
		apnTypeMap.put(Integer.valueOf(17), "3g");
		apnTypeMap.put(Integer.valueOf(18), "4g");
	}

	public static NetworkType getActiveNetworkType(Context context) {
		NetworkType type = null;
		try {
			NetworkInfo wifiInfo;
			ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();

			if (networkInfo == null) {
				wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if ((wifiInfo != null) && (wifiInfo.isAvailable())) {
					networkInfo = wifiInfo;
				} else if ((mobileInfo != null) && (mobileInfo.isAvailable())) {
					networkInfo = mobileInfo;
				}
			}

			// A network that is neither connected nor connecting counts the same as no network and
			// falls through to code 0 below.
			if ((networkInfo == null)
					|| (!networkInfo.isConnectedOrConnecting())) {
				type = null;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = buildNetworkType(-2);
			} else {
				type = buildNetworkType(networkInfo.getSubtype());
			}
		} catch (Exception e) {
		}

		// Exceptions caught above land here as well, so the method always returns a NetworkType
		// and never null.
		if (type == null)
			type = buildNetworkType(0);
		return type;
	}
}
