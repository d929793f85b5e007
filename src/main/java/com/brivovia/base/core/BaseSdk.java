/*
 * Starts the base SDK: it stores the application context, loads or creates the device id, builds a
 * report request and posts it as JSON on a background thread. The id and request steps run on the
 * calling thread, and only the HTTP call runs off it. report turns the request's client fields and
 * data into one JSON body and logs any exception instead of throwing it.
 */
package com.brivovia.base.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivovia.base.common.http.request.BaseRequest;
import com.brivovia.base.device.AppContextHolder;
import com.brivovia.base.device.DeviceIdStore;
import com.brivovia.base.device.RequestBuilder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The base SDK: keeps the device id (created once, kept in three stores by DeviceIdStore) and
 * reports the device on every init. The system property "adsdk.server.url" (a base URL ending in
 * '/') replaces the report's host, e.g. for a local stand-in.
 */
public class BaseSdk {

    private static final String TAG = "BaseSdk";

    static String reportUrl() {
        String local = System.getProperty("adsdk.server.url");
        // The property is joined as it is, so a base without a trailing '/' runs straight into
        // base.device.report.
        return (local != null ? local : "https://base.adsdk.example/") + "base.device.report";
    }

    public static void init(String appName, String appVersion, Context context) {
        // A null context throws here, before any id or request work is done.
        AppContextHolder.getInstance().setContext(context);
        DeviceIdStore store = DeviceIdStore.getInstance();
        String did = store.loadDid();
        // A null or empty id both count as no id; the new one is a UUID's 32 hex digits without
        // dashes, saved before the request is built so that the report carries it.
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString().replace("-", "");
            store.saveDid(did);
        }
        final BaseRequest request = RequestBuilder.buildRequest(appName, did, context);
        // A null data map from RequestBuilder would throw here.
        request.data.put("appVersion", appVersion);
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(request);
            }
        }, "BaseSdk report").start();
    }

    /**
     * The device id, "" before the first init.
     */
    public static String getDid() {
        return DeviceIdStore.getInstance().loadDid();
    }

    private static void report(BaseRequest request) {
        try {
            JSONObject client = new JSONObject();
            client.put("os", request.client.os);
            client.put("ver", request.client.ver);
            client.put("imei", request.client.imei);
            client.put("apiVer", request.client.apiVer);
            client.put("appTime", request.client.appTime);
            client.put("brand", request.client.brand);
            client.put("model", request.client.model);
            JSONObject body = new JSONObject();
            body.put("id", request.id);
            body.put("client", client);
            body.put("data", new JSONObject(request.data));
            HttpURLConnection conn = (HttpURLConnection) new URL(reportUrl()).openConnection();
            // Both waits are 30 seconds; setDoOutput turns the default GET into a POST.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the answer; only the status is
            // logged and the body is not read.
            Log.d(TAG, "device report: " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "device report failed", e);
        }
    }
}
