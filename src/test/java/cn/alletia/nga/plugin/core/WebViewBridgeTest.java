/*
 * Drives the JavaScript bridge of an ad WebView from outside the page. setUp builds a banner for
 * "app-s7"/"j1" and keeps its WebView. Tests then send it JS prompts through prompt(web, value,
 * message): a "gap:" message names a CommonService action, and a value whose "clz" is "NGA" names
 * a bridge method. Answers come back either as the prompt's return value or as the last
 * "javascript:" URL loaded into the WebView, which callbackResult parses. Other tests reach the
 * WebViewClient, touch listener and chrome client through Robolectric shadows, and start a
 * page-triggered download.
 */
package cn.alletia.nga.plugin.core;

import static cn.alletia.nga.SdkTestSupport.await;
import static cn.alletia.nga.SdkTestSupport.prompt;
import static cn.alletia.nga.SdkTestSupport.sendPage;
import static cn.alletia.nga.SdkTestSupport.server;
import static cn.alletia.nga.SdkTestSupport.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IBannerAdView;
import cn.alletia.nga.plugin.core.util.ReflectHelper;
import cn.alletia.nga.plugin.video.VideoAdActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    private Activity activity;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        SdkTestSupport.freshSdk(activity);
        SdkTestSupport.initSdk(activity, "app-s7");
        IBannerAdView banner = SdkManager.getInstance().getPluginManager().getObjectFactory()
                .getBannerAdView(activity, null, "app-s7", "j1");
        banner.fetchAd();
        web = webViewOf(banner);
    }

    private JSONObject gap(String action, String args) throws Exception {
        // Sends the four-element array [service, action, callback id "1", true] with the given
        // JSON arguments and returns the "message" object of the answer.
        return new JSONObject(prompt(web, args, "gap:[\"CommonService\",\"" + action + "\",\"1\",true]")).getJSONObject("message");
    }

    @Test
    public void gapPromptsRunCommonServiceActions() throws Exception {
        assertEquals(Build.MODEL, gap("getSdkInfo", "{}").getJSONObject("data").getString("model"));
        gap("setPageParams", "{\"key\":\"level\",\"value\":7}");
        // The value stored under "level" by setPageParams comes back unchanged as the number 7.
        assertEquals(7, gap("getPageParams", "{\"key\":\"level\"}").getInt("data"));
        gap("setWebView", "{\"ua\":\"ad-page/1\"}");
        assertEquals("ad-page/1", web.getSettings().getUserAgentString());
        gap("setClipText", "{\"content\":\"code 42\"}");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(gap("getAppInstallState", "{\"packageName\":\"" + activity.getPackageName() + "\"}").getJSONObject("data").getBoolean("isInstalled"));
        // "stat" reports failure when "step" is missing and success once it is given.
        assertFalse(gap("stat", "{\"business\":\"ad\"}").getBoolean("success"));
        assertTrue(gap("stat", "{\"business\":\"ad\",\"step\":\"show\"}").getBoolean("success"));
        assertEquals("OK", prompt(web, "", "gap_init:"));

        // an action the service does not answer in place runs on a thread; its result is queued
        assertEquals("", prompt(web, "{}", "gap:[\"CommonService\",\"sign\",\"s1\",true]"));
        final String[] queued = new String[1];
        // gap_poll is retried until it gives a non-null answer; the one-element array lets the
        // lambda keep that answer for the checks below.
        await(() -> (queued[0] = prompt(web, "", "gap_poll:")) != null);
        assertTrue(queued[0].startsWith("bridge.callbackSuccess(\"s1\","));
        assertTrue(queued[0].contains("Action=sign not found"));
    }

    @Test
    public void ngaCallsReachTheirCodeAndAnUnknownOneAnswersItsCallback() throws Exception {
        // getEnv answers in the prompt's return value itself, here with the OS release for
        // "system_version".
        assertEquals(Build.VERSION.RELEASE, prompt(web, "{\"clz\":\"NGA\",\"method\":\"getEnv\",\"args\":{\"key\":\"system_version\"}}", ""));
        JSONObject stat = new JSONObject(prompt(web, "{\"clz\":\"NGA\",\"method\":\"getStatInfo\"}", ""));
        assertEquals(activity.getPackageName(), stat.getString("pkgName"));
        assertEquals("1.4.0", stat.getString("sdkVersion"));
        // videoAdData is a static field, so whatever is set here is what getVideoAdData hands
        // back.
        VideoAdActivity.videoAdData = "{\"id\":\"bid-7\"}";
        assertEquals("{\"id\":\"bid-7\"}", prompt(web, "{\"clz\":\"NGA\",\"method\":\"getVideoAdData\"}", ""));

        // callServer answers later, from another thread, by loading a javascript: URL that calls
        // JSBridge.onCallback with the quoted id "c1".
        prompt(web, "{\"clz\":\"NGA\",\"method\":\"callServer\",\"args\":{\"api\":\"sdk.biz.bid\",\"callbackId\":\"c1\","
                + "\"data\":{\"data\":{\"appId\":\"app-s7\",\"posId\":\"j1\"}}}}", "");
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(\"c1\","));
        JSONObject answer = callbackResult();
        assertTrue(answer.getBoolean("result"));
        assertEquals("j1", answer.getJSONObject("data").getJSONObject("data").getString("posId"));

        // An unknown method still returns its callback id and calls onCallback with 77 unquoted,
        // carrying msg "NotFoundException".
        assertEquals("77", prompt(web, "{\"clz\":\"NGA\",\"method\":\"noSuchCall\",\"args\":{\"callbackId\":\"77\"}}", ""));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("JSBridge.onCallback(77,"));
        assertEquals("NotFoundException", callbackResult().getString("msg"));
    }

    @Test
    public void thePageIsHeldToItsOwnDomainItsScrollLockAndItsPromptsAnswered() throws Exception {
        // a link on the SDK's own host loads in the bridge; one elsewhere is refused
        String own = SdkTestSupport.baseUrl + "landing/app-s7/j1.html";
        // A link on the SDK's base URL is handled by the bridge (true) and loaded into the same
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // A link on another host is not loaded, so the last URL stays the own-host page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.test/page.html");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        // The refusal's toast is posted to the main looper, so it must be idled before the toast
        // text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("访问失败", ShadowToast.getTextOfLatestToast());

        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        // Before the config change a move event is passed through (false); with "scrollable":false
        // the listener consumes it (true).
        assertFalse(shadowOf(web).getOnTouchListener().onTouch(web, move));
        ((BridgeWebView) web).setConfig(new JSONObject("{\"scrollable\":false}"));
        assertTrue(shadowOf(web).getOnTouchListener().onTouch(web, move));

        // a "gap:" prompt that is no four-element array still gets its answer
        JsPromptResult result = new JsPromptResult(null);
        // A "gap:" message whose array has one element still ends its prompt, by cancelling the
        // result.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, own, "{}", "gap:[\"CommonService\"]", result);
        assertTrue(shadowOf(result).wasCancelled());
        // a full-screen video with no content view to show it in is told it is hidden
        final boolean[] hidden = new boolean[1];
        // The bridge here is placed in no content view, so showing a custom view must call the
        // hide callback.
        new CustomViewChromeClient(new WebViewBridge(activity, true)).onShowCustomView(new View(activity), () -> hidden[0] = true);
        assertTrue(hidden[0]);

        // reflection takes wrappers for primitives, and null
        StringBuilder text = new StringBuilder("abc");
        // The boxed Integer 1 has to match setLength(int), so "abc" is cut to "a".
        ReflectHelper.invokeMethod(text, "setLength", 1);
        assertEquals("a", text.toString());
        List<Object> list = new ArrayList<Object>();
        // Wrapping null in an Object array passes one null argument, so add(null) runs and the
        // list gets one element.
        ReflectHelper.invokeMethod(list, "add", new Object[]{null});
        assertEquals(1, list.size());
    }

    @Test
    public void downloadAppDownloadsOnWifiAndReportsIt() throws Exception {
        // The public Downloads directory is created first so the download has somewhere to write.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        sendPage(web, "onDownload");
        // Passes once the test server has recorded a stat with posId "j1" and type "7".
        await(() -> {
            for (JSONObject s : server.getStats()) {
                if ("j1".equals(s.optString("posId")) && "7".equals(s.optString("type"))) {
                    return true;
                }
            }
            return false;
        });
    }

    private JSONObject callbackResult() throws Exception {
        String js = shadowOf(web).getLastLoadedUrl();
        // Takes the text after the first comma that follows "onCallback(" and drops the final
        // character; for example, onCallback("c1",{"result":true}) yields {"result":true}.
        return new JSONObject(js.substring(js.indexOf(',', js.indexOf("onCallback(")) + 1, js.length() - 1));
    }
}
