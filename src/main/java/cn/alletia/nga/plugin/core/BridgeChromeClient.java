/*
 * Routes JavaScript prompt() calls to native code by the prompt's default value: "gap:" runs a
 * service action, "gap_poll:" drains the console queue, "gap_init:" delivers an init message and
 * reveals the view, and "gap_wml:" reloads the page a bounded number of times. Messages starting
 * with {"clz":"NGA" go to JSBridgeCaller. Any other prompt gets a native input dialog whose
 * listeners finish the JsPromptResult later. The string passed to result.confirm becomes the
 * return value of the page's prompt().
 */
package cn.alletia.nga.plugin.core;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import cn.alletia.nga.common.util.StringUtil;
import cn.alletia.nga.plugin.core.ngJsBridge.JSBridgeCaller;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理对原生js的调用的WebChromeClient。
 *
 */
public class BridgeChromeClient extends WebChromeClient {

    private WebViewBridge bridge;

    // reload counts per url for "gap_wml:" prompts
    private HashMap reloadCounts = null;

    public BridgeChromeClient(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Log.d("BridgeChromeClient", "onJsPrompt");
        // The length check guards substring(0, 4). After "gap:" comes a JSON array of service,
        // action, callback id and async flag, while the prompt message carries the arguments.
        if ((defaultValue != null) && (defaultValue.length() > 3) && (defaultValue.substring(0, 4).equals("gap:"))) {
            try {
                JSONArray array = new JSONArray(defaultValue.substring(4));
                String service = array.getString(0);
                String action = array.getString(1);
                String callbackId = array.getString(2);
                boolean async = array.getBoolean(3);
                result.confirm(bridge.serviceManager.exec(service, action, callbackId, message, async));
            } catch (JSONException e) {
                e.printStackTrace();
                result.cancel();
            }
        } else if ((defaultValue != null) && (defaultValue.equals("gap_poll:"))) {
            result.confirm(bridge.jsConsole.poll());
        } else if ((defaultValue != null) && (defaultValue.equals("gap_init:"))) {
            // Invalid JSON in the init message is ignored; the view is still shown and the prompt
            // confirmed.
            if (!StringUtil.isEmpty(message)) {
                try {
                    bridge.onJsonMessage(new JSONObject(message));
                } catch (JSONException e) {
                }
            }

            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            result.confirm("OK");
        } else if ((defaultValue != null) && (defaultValue.equals("gap_wml:")) && (view != null)) {
            // reload the page, at most a few times per url
            if (url == null) {
                url = "wml_hack_url";
            }
            // Trace for one URL: the first prompt stores 0 and reloads, and the next three raise
            // the count to 1, 2 and 3 with a reload each. Later prompts only confirm, so at most
            // four reloads happen.
            if (reloadCounts == null) {
                reloadCounts = new HashMap();
                reloadCounts.put(url, 0);
                view.reload();
            } else if (reloadCounts.containsKey(url)) {
                int count = ((Integer) reloadCounts.get(url)).intValue();
                if (count < 3) {
                    count++;
                    reloadCounts.put(url, count);
                    view.reload();
                }
            } else {
                reloadCounts.put(url, 0);
                view.reload();
            }
            result.confirm("OK");
        } else if (message != null && message.startsWith("{\"clz\":\"NGA\"")) {
            result.confirm(JSBridgeCaller.callNative(bridge, view, message));
        } else {
            // 显示原生输入对话框
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.bridge.getContext());
            dialog.setMessage(message);
            final EditText input = new EditText(this.bridge.getContext());
            if (defaultValue != null) {
                input.setText(defaultValue);
            }
            dialog.setView(input);
            dialog.setCancelable(false);
            dialog.setPositiveButton(android.R.string.ok, new PromptOkListener(this, input, result));
            dialog.setNegativeButton(android.R.string.cancel, new PromptCancelListener(this, result));
            dialog.create();
            dialog.show();
        }
        // Returning true tells the WebView the prompt is handled here, so it shows no dialog of
        // its own.
        return true;
    }
}
