/*
 * Reads device facts on demand from Android services and the base SDK: network kind, ids,
 * addresses, screen size, orientation, carrier and last known location. Only the session id is
 * stored, drawn once per instance. Everything else is queried again on every call, so values can
 * change between calls. Getters wrapped in try fall back to empty text, UNKNOWN or 0 when the
 * lookup fails.
 */
package cn.alletia.nga.common.managers.status;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.brivovia.base.core.BaseSdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The device as the SDK reports it. Every getter reads the device afresh; one that cannot read
 * its value gives "" (or 0).
 */
public class DeviceStatus {

    private final Context context;
    /**
     * A random UUID fixed at construction, so it lasts as long as this instance does.
     */
    private final String sid = UUID.randomUUID().toString();

    public DeviceStatus(Context context) {
        this.context = context;
    }

    /**
     * The server clock minus the local clock, in milliseconds. Nothing reads it, so it is not kept.
     */
    public void setTimeDiff(long timeDiff) {
    }

    public NetworkType getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as NONE.
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            // Any type that is neither Wi-Fi nor mobile, such as Ethernet, is UNKNOWN.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.UNKNOWN;
            }
            // Mobile subtypes map by generation: the listed 2G kinds give NET_2G, LTE and NR give
            // NET_4G, the UNKNOWN subtype gives UNKNOWN, and any other subtype, such as UMTS or
            // HSPA, falls to NET_3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.NET_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.NET_4G;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return NetworkType.UNKNOWN;
                default:
                    return NetworkType.NET_3G;
            }
        } catch (Exception e) {
            // A missing service or a permission denial lands here and gives UNKNOWN.
            return NetworkType.UNKNOWN;
        }
    }

    /**
     * The device id kept by the base SDK.
     */
    public String getDid() {
        return BaseSdk.getDid();
    }

    /**
     * This session's id, new for each SDK init.
     */
    public String getSid() {
        return sid;
    }

    public String getUid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes empty text.
        return id == null ? "" : id;
    }

    public String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback.
     */
    public String getIpAddress() {
        try {
            // Interfaces are walked in the order the platform lists them. The first IPv4 address
            // on an interface that qualifies wins and IPv6 addresses are skipped; no match, or an
            // error, gives empty text.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getDeviceWidth() {
        // Density-independent width is pixels divided by density, rounded; for example, 1080 px at
        // density 3.0 gives 360.
        return Math.round(metrics().widthPixels / metrics().density);
    }

    public int getDeviceHeight() {
        return Math.round(metrics().heightPixels / metrics().density);
    }

    /**
     * Raw pixel width, as sent in the client "res" field.
     */
    public int getDeviceWidthPixels() {
        return metrics().widthPixels;
    }

    public int getDeviceHeightPixels() {
        return metrics().heightPixels;
    }

    /**
     * "l" in landscape, else "p".
     */
    public String getScreenOrientation() {
        // Square and undefined orientations count as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    public String getCarrier() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    private Location lastLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Prefers the network provider's cached fix and falls back to GPS. Gives null when
            // neither has a fix or the lookup fails, such as without location permission.
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    public double getLng() {
        Location location = lastLocation();
        // With no fix this returns 0, which cannot be told apart from a real zero longitude.
        return location == null ? 0 : location.getLongitude();
    }

    public double getLat() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLatitude();
    }
}
