/*
 * Routes JavaScript calls to native services by name. Services are registered as ServiceEntry
 * records keyed by name. exec parses the JSON argument string and finds or creates the service,
 * then either runs the action on a new thread through AsyncExecTask or runs it inline and returns
 * the response as a JSON string. The first initialize registers the defaults. Later calls set
 * existing services to background, reinitialize them and drop their instances, and every call ends
 * by creating singleton instances.
 */
package cn.alletia.nga.plugin.core.service;

import android.util.Log;
import android.webkit.WebView;

import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.core.common.CommonService;
import cn.alletia.nga.plugin.core.service.BridgeResponse.StatusCode;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager {
    private final WebViewBridge bridge;
    private final WebView webView;
    /**
     * Maps a service name to its ServiceEntry; registering the same name again replaces the
     * earlier entry.
     */
    private final HashMap services = new HashMap();
    private boolean initialized;
    protected HashMap serviceMap = new HashMap();

    public ServiceManager(WebView webView, WebViewBridge bridge) {
        this.bridge = bridge;
        this.webView = webView;
        // Stays true until the first initialize, which uses it to choose default registration over
        // a reset.
        this.initialized = true;
    }

    private NativeService findService(String serviceName) {
        ServiceEntry entry = (ServiceEntry)this.services.get(serviceName);
        if(entry == null) {
            return null;
        } else {
            NativeService ret = entry.instance;
            // Unknown names give null; a known entry reuses its instance or creates one, which is
            // also null if creation fails.
            return ret == null? entry.getOrCreateService(this.webView, this.bridge) :ret;
        }
    }

    /**
     * Replaces the values of the password, randomPassword, oldPassword and newPassword keys with
     * "*", matching both plain and backslash-escaped quotes. The non-greedy match stops at the
     * next quote, so {"password":"abc"} becomes {"password":"*"}. An escaped form such as
     * \"password\":\"abc\" is replaced with the unescaped "password":"*".
     */
    private String maskPasswords(String json) {
        if(json.contains("\"password\":\"") || json.contains("\\\"password\\\":\\\"")) {
            json = json.replaceAll("\\\\?\"password\\\\?\":\\\\?\".*?\\\\?\"", "\"password\":\"*\"");
        }

        if(json.contains("\"randomPassword\":\"") || json.contains("\\\"randomPassword\\\":\\\"")) {
            json = json.replaceAll("\\\\?\"randomPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"randomPassword\":\"*\"");
        }

        if(json.contains("\"oldPassword\":\"") || json.contains("\\\"oldPassword\\\":\\\"")) {
            json = json.replaceAll("\\\\?\"oldPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"oldPassword\":\"*\"");
        }

        if(json.contains("\"newPassword\":\"") || json.contains("\\\"newPassword\\\":\\\"")) {
            json = json.replaceAll("\\\\?\"newPassword\\\\?\":\\\\?\".*?\\\\?\"", "\"newPassword\":\"*\"");
        }

        return json;
    }

    /**
     * Returns "" when the action was handed to a thread, or when it was kept open with NO_RESULT
     * and keepCallback. Otherwise it returns the response JSON, using CLASS_NOT_FOUND_EXCEPTION
     * when no service was found; malformed strData yields JSON_EXCEPTION.
     */
    public String exec(String serviceName, String action, String callbackId, String strData, boolean async) {
        BridgeResponse response = null;

        try {
            JSONObject args = new JSONObject(strData);
            NativeService service = this.findService(serviceName);
            // The bridge acts as the callback, so asynchronous results land in its jsConsole
            // queue.
            JsCallback callback = this.bridge;
            if(service != null) {
                this.maskPasswords(args.toString());
                // runs on a worker thread unless the service reports the action via isAsync
                if(async && !service.isAsync(action)) {
                    async = true;
                } else {
                    async = false;
                }

                if(async) {
                    Thread
                            thread = new Thread(new AsyncExecTask(this, service, action, args, callbackId, callback));
                    thread.start();
                    return "";
                }

                // Synchronous path: the action runs on the calling thread.
                response = service.execute(action, args, callbackId);

                if(response == null) {
                    Log.w("ServiceManager", "serviceName = " + serviceName + ", action = " + action + ", can\'t found the service");
                    response = new BridgeResponse(StatusCode.INVALID_ACTION);
                }

                if(response.getStatus() == StatusCode.NO_RESULT.ordinal() && response.isKeepCallback()) {
                    return "";
                }
            } else {
                System.out.println("ERROR: Service not found ServiceName " + serviceName);
            }
        } catch (JSONException e) {
            Log.e("ServiceManager", "method=exec", e);
            response = new BridgeResponse(StatusCode.JSON_EXCEPTION);
        }

        // Reached with async still set only after a JSON error or a missing service; the error is
        // then sent through the bridge callback as well as returned. For example, async true with
        // an unknown name sends and returns CLASS_NOT_FOUND_EXCEPTION.
        if(async) {
            if(response == null) {
                response = new BridgeResponse(StatusCode.CLASS_NOT_FOUND_EXCEPTION);
            }

            this.bridge.onResult(response.toErrorCallbackString(callbackId));
        }

        String result;
        if(response != null) {
            result = response.toJsonString();
        } else {
            result = new BridgeResponse(StatusCode.CLASS_NOT_FOUND_EXCEPTION).toJsonString();
        }

        this.maskPasswords(result);
        return result;
    }

    /**
     * Example: the first call registers CommonService and attaches singletons. A second call sets
     * existing instances to background, initializes them, clears them and then attaches singletons
     * again.
     */
    public void initialize() {
        if(this.initialized) {
            this.registerDefaults();

            this.initialized = false;
        } else {
            this.propagateForeground(false);
            this.initializeServices();
            this.detachServices();
        }

        this.attachServices();
    }

    public void registerService(ServiceEntry entry) {
        this.services.put(entry.name, entry);
    }

    /**
     * Classes registered here are not singletons, so their instances are created on first use.
     */
    public void registerClass(String name, Class clazz) {
        this.registerService(new ServiceEntry(name, clazz, false));
    }

    public void propagateForeground(boolean isForeground) {
        Iterator iterator = this.services.values().iterator();

        while(iterator.hasNext()) {
            ServiceEntry entry = (ServiceEntry)iterator.next();
            if(entry.instance != null) {
                entry.instance.setForeground(isForeground);
            }
        }

    }

    public void registerDefaults() {
        registerClass("CommonService", CommonService.class);
    }

    /**
     * Only drops the instance references; nothing is called on the services themselves.
     */
    public void detachServices() {
        Iterator iterator = this.services.values().iterator();

        while(iterator.hasNext()) {
            ServiceEntry entry = (ServiceEntry)iterator.next();
            entry.instance = null;
        }

    }

    /**
     * Entries that are not singletons stay without an instance until findService creates one.
     */
    public void attachServices() {
        Iterator iterator = this.services.values().iterator();

        while(iterator.hasNext()) {
            ServiceEntry entry = (ServiceEntry)iterator.next();
            if(entry.singleton) {
                entry.getOrCreateService(this.webView, this.bridge);
            }
        }

    }

    /**
     * Entries without an instance are skipped, so services that were never used are not
     * initialized here.
     */
    public void initializeServices() {
        Iterator iterator = this.services.values().iterator();

        while(iterator.hasNext()) {
            ServiceEntry entry = (ServiceEntry)iterator.next();
            if(entry.instance != null) {
                entry.instance.initialize();
            }
        }

    }

}
