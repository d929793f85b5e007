/*
 * Carries calls between page JavaScript and static Java methods. callNative parses a JSON command,
 * resolves the method by reflection on a registered class and returns its String result to the
 * page. Results sent back later go through callbackJs, which builds a JSBridge.onCallback(...)
 * script. loadJs then runs that script on the main thread, whichever thread the caller is on.
 */
package cn.alletia.nga.plugin.core.ngJsBridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.alletia.nga.plugin.core.WebViewBridge;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeCaller {
    /**
     * Maps the clz key sent by the page to the class whose public static methods may be called.
     * Only "NGA" is registered.
     */
    private final static HashMap classMap = new HashMap(2);
    private final static HashMap pendingCalls = new HashMap();
    /**
     * Caches resolved Method objects by method name alone. The first lookup of a name therefore
     * fixes which overload later calls of that name use, whatever args they carry.
     */
    private final static HashMap methodCache = new HashMap();

    static {
        classMap.put("NGA", JSBridgeProvider.class);
    }

    /**
     * Returns the invoked method's String result, or "" for an unknown class or a null result. If
     * lookup or invocation throws, it returns the callbackId from args instead and sends the page
     * a NotFoundException failure callback.
     */
    private static String invokeNative(WebViewBridge bridge, WebView view, BridgeRequest request) {
        String result = "";
        try {
            String clzName = request.getClassName();
            Class clz = ((Class) classMap.get(clzName));
            if (clz == null) {
                return result;
            }
            String methodName = request.getMethodName();
            Method method = (Method) methodCache.get(methodName);
            Log.d("JSBridge", String.format("callNative: %s.%s, method: %s, Args: %s", clzName, methodName, method, request.getArgs()));
            if (method == null) {
                // With args present, the method is looked up as (WebViewBridge, JSONObject);
                // without args, as (WebViewBridge).
                if (request.getArgs() != null) {
                    method = clz.getMethod(methodName, new Class[]{WebViewBridge.class, JSONObject.class});
                } else {
                    method = clz.getMethod(methodName, new Class[]{WebViewBridge.class});
                }
                methodCache.put(methodName, method);
            }
            // Static methods are invoked with a null receiver. The argument list follows the
            // resolved method's arity, not whether this request has args.
            if (method.getParameterTypes().length == 2) {
                // A void method such as callServer returns null here, which becomes "" below.
                result = (String) method.invoke(null, new Object[]{bridge, request.getArgs()});
            } else {
                result = (String) method.invoke(null, new Object[]{bridge});
            }

            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
            Log.e("JSBridge", "JS call " + request.getClassName() + "::" + request.getMethodName(), e);
            if (request.getArgs() != null) {
                // optString yields "" when args has no callbackId. In that case "" is returned and
                // no callback is sent.
                String callbackId = request.getArgs().optString("callbackId", "");
                result = callbackId;
                if (!TextUtils.isEmpty(callbackId)) {
                    JSBridgeCaller.callbackJs(view, callbackId, JSBridgeProvider.genCallbackJson(false, "NotFoundException", "{}"));
                }
            }
        }

        return result;
    }

    /**
     * An empty command or JSON that fails to parse returns "" without invoking anything.
     */
    public static String callNative(WebViewBridge bridge, final WebView view, String jsonComand) {
        Log.d("JSBridge", "callNative");
        if (!"".equals(jsonComand)) {
            JSONObject request = null;
            try {
                request = new JSONObject(jsonComand);
                return invokeNative(bridge, view, new BridgeRequest(request));
            } catch (JSONException e) {
                Log.e("JSBridge", String.format("call native error, jsonStr: %s, error:%s", jsonComand, e.toString()));
            }

        }

        return "";
    }


    /**
     * WebView.loadUrl must run on the main thread. On the main thread the script loads at once. If
     * the view has no Handler yet (not attached), it is posted through a main-looper Handler;
     * otherwise it is posted through the view.
     */
    public static void loadJs(final WebView webView, String js) {
        if (webView != null) {
            js = "javascript:" + js;
            final String finalJs = js;
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                webView.loadUrl(finalJs);
            } else if (webView.getHandler() == null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(
                        new MainThreadLoadTask(webView, finalJs));
            } else {
                webView.post(
                        new ViewPostLoadTask(webView, finalJs));
            }
        }
    }

    /**
     * Builds a script that calls JSBridge.onCallback(id, result) only if the page has defined it,
     * so a page without the bridge does not throw.
     */
    public static void callbackJs(WebView webView, String callbackId, JSONObject result) {
        StringBuilder sb = new StringBuilder();
        sb.append("if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(");
        sb.append(callbackIdLiteral(callbackId)).append(',').append(result.toString()).append(')');
        loadJs(webView, sb.toString());
    }

    private static String callbackIdLiteral(String callbackId) {
        if (callbackId.matches("\\d+")) {
            return callbackId;
        }
        return JSONObject.quote(callbackId).replace("%", "\\u0025");
    }

}
