package cn.alletia.nga;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import adserver.AdServer;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.plugin.stat.common.StatDbProvider;
import cn.alletia.nga.plugin.stat.common.StatRecord;
import cn.alletia.nga.plugin.stat.db.StatDao;
import cn.alletia.nga.plugin.stat.storage.InstanceCache;
import cn.alletia.nga.plugin.video.ApolloSoLoader;
import cn.alletia.nga.plugin.video.VideoAdDelegate;

import com.brivovia.base.device.DeviceIdStore;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ad-server stand-in on the port of "adsdk.server.url", and a fresh SDK state per test. */
public final class SdkTestSupport {

    public static final AdServer server;
    public static final String baseUrl;

    static {
        try {
            String url = System.getProperty("adsdk.server.url");
            server = new AdServer();
            baseUrl = server.start(url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
            System.setProperty("adsdk.server.url", baseUrl);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a new process would find: nothing initialized or cached, on Wi-Fi with storage. */
    public static void freshSdk(Context context) throws Exception {
        SdkManager.getInstance().setInitialized(false);
        ((Map) field(InstanceCache.class, "instances").get(null)).clear();
        field(StatDbProvider.class, "database").set(StatDbProvider.getInstance(), null);
        forgetDeviceId();
        field(ApolloSoLoader.class, "instance").set(null, null);
        VideoAdDelegate.instance = null;
        setNetwork(context, ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Connects the device to a network of the type given (ConnectivityManager.TYPE_*), or none for -1. */
    public static void setNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Inits the SDK for a known app and waits until its plugin init has saved "setup". */
    public static void initSdk(Context context, String appId) throws Exception {
        server.addApp(appId);
        SdkManager.getInstance().init(context, appId);
        await(() -> SdkManager.getInstance().isInitialized() && storedStatTypes().contains("setup"));
    }

    public static void forgetDeviceId() throws Exception {
        field(DeviceIdStore.class, "instance").set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The types of the stat records stored, oldest first. */
    public static List<String> storedStatTypes() {
        List<String> types = new ArrayList<String>();
        for (Object o : ((StatDao) InstanceCache.getOrCreate(StatDao.class)).queryByPriority(1)) {
            types.add(((StatRecord) o).extend2);
        }
        return types;
    }

    /** Runs the main looper's tasks due within the next ms milliseconds of its clock. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The web view an ad, activity or bridge holds in its field "webView". */
    public static WebView webViewOf(Object owner) throws Exception {
        return (WebView) field(owner.getClass(), "webView").get(owner);
    }

    /** What the page's script does with prompt(message, defaultValue): returns the bridge's answer. */
    public static String prompt(WebView view, String message, String defaultValue) {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });
        shadowOf(view).getWebChromeClient().onJsPrompt(view, shadowOf(view).getLastLoadedUrl(), message, defaultValue, result);
        return result.getStringResult();
    }

    /**
     * Does the WebView's part: fetches the page the view last loaded and sends the prompts its
     * script sends for the list named (onLoad, onClick, onDownload, onClose).
     */
    public static void sendPage(WebView view, String list) throws Exception {
        InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream();
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        int start = page.indexOf("var " + list + " = ") + list.length() + 7;
        JSONArray prompts = new JSONArray(page.substring(start, page.indexOf(";\n", start)));
        for (int i = 0; i < prompts.length(); i++) {
            prompt(view, prompts.getJSONArray(i).getString(0), prompts.getJSONArray(i).getString(1));
        }
    }

    public static int calls(String path) {
        int n = 0;
        for (String call : server.getCalls()) {
            n += call.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
