/*
 * Builds a full-screen in-activity browser for the host Activity: the constructor reads the "url"
 * intent extra, onBeforeCreate removes the title bar, and onAfterCreate creates and configures a
 * WebView, lays a close button over it and loads the page. The helper classes in this package
 * reach back through the shared activity field to finish it, show dialogs and start downloads. The
 * remaining lifecycle hooks return without doing anything.
 */
package cn.alletia.nga.plugin.webbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alletia.nga.common.plugininterface.IActivityDelegate;
import cn.alletia.nga.common.util.Logger;

import java.io.File;

public class BrowserActivityDelegate implements IActivityDelegate {

    /**
     * Package-private so that CloseClickListener, GeolocationChromeClient and ApkLinkWebViewClient
     * can use the host activity.
     */
    Activity activity;

    /**
     * Null when the intent has no "url" extra; it is passed to loadUrl unchanged.
     */
    private String url;
    
    private final String[] jsInterfaceNames = new String[]{"searchBoxJavaBridge_"};

    @SuppressLint("NewApi")
    private void removeSearchBoxInterface(WebView view) {
        try {
            final int endLen = jsInterfaceNames.length - 1;
            for (int i = 0; i <= endLen; i++) {
                view.removeJavascriptInterface(jsInterfaceNames[0]);
            }
        } catch (Throwable e) {
        }
    }

    public BrowserActivityDelegate(Activity activity) {
        this.activity = activity;
        this.url = activity.getIntent().getStringExtra("url");
    }

    @Override
    public final void onBeforeCreate(Bundle bundle) {
        // requestWindowFeature has to run before setContentView, which is called later in
        // onAfterCreate, so this hook must come first.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onAfterCreate(Bundle bundle) {
        WebView webview = new WebView(activity);

        // Starts the page at 100 percent scale.
        webview.setInitialScale(100);
        webview.setDownloadListener(new BrowserDownloadListener(this));
        removeSearchBoxInterface(webview);
        WebSettings websets = webview.getSettings();
        websets.setSupportMultipleWindows(false);
        websets.setJavaScriptEnabled(true);
        websets.setLoadWithOverviewMode(true);
        websets.setUseWideViewPort(true);

        websets.setBuiltInZoomControls(true);
        websets.setSaveFormData(false);

        webview.setWebViewClient(new ApkLinkWebViewClient(this));

        WebSettings webSettings = webview.getSettings();
        // Below API 8 the internal cache dir is used; otherwise the external cache dir is used,
        // falling back to the internal one when getExternalCacheDir returns null, for example when
        // external storage is unavailable.
        String cacheDirPath = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? webview
                .getContext().getCacheDir().getAbsolutePath() : webview
                .getContext().getExternalCacheDir() != null ? webview
                .getContext().getExternalCacheDir().getAbsolutePath() : webview
                .getContext().getCacheDir().getAbsolutePath();
        File cacheDir = new File(cacheDirPath, "admobwebcache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        cacheDirPath = cacheDir.getAbsolutePath();
        Logger.d("cache-PATH=" + cacheDirPath);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持离线缓存
        webSettings.setAppCachePath(cacheDirPath);

        // Caps the app cache at 8 MiB, that is 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAppCacheEnabled(true);
        // 这个属性设置了是否加载图片资源
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Uses the same directory choice as the app cache, but in a separate subfolder that also
        // holds the geolocation database.
        String databaseDirPath = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? webview
                .getContext().getCacheDir().getAbsolutePath() : webview
                .getContext().getExternalCacheDir() != null ? webview
                .getContext().getExternalCacheDir().getAbsolutePath() : webview
                .getContext().getCacheDir().getAbsolutePath();
        File databasecacheDir = new File(databaseDirPath,
                "admobwebdatabase");
        if (!databasecacheDir.exists()) {
            databasecacheDir.mkdirs();
        }
        databaseDirPath = databasecacheDir.getAbsolutePath();
        Logger.d("webdatabase-PATH=" + databaseDirPath);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(databaseDirPath);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(databaseDirPath);

        // The location permission prompts that this enables are answered through a dialog on the
        // host activity.
        webview.setWebChromeClient(new GeolocationChromeClient(this));
        RelativeLayout relLayout = new RelativeLayout(activity);
        relLayout.addView(webview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // close button drawn from an embedded PNG, placed at the top right
        final ImageView button = new ImageView(activity);

        activity.getResources().getDisplayMetrics();

        String closeIconBase64 = "iVBORw0KGgoAAAANSUhEUgAAAFwAAABUCAYAAAAPvFA1AAAAyklEQVR42u3YQQqAIBBAUY/j/Q/RtWwfiCZNCvOEvzOht9CyXLU2/VeBABy4gAMXcOACDhy4gAMXcOACDhy4gAMXcOACDhy4gAMXcOACDhy4gAMX8FzgvdGbF7X+aP7zudkBPCv47Iuvgu9e/7gtBfhh4NHzgQPPBb56iEcelsCBfw8etQUBB773sxA48DN+7d8eVlGHYJq7FOByHw5cwIELOHDgAg5cwIELOHDgAg5cwIELOHDgAg5cwIELOHDgEIADF3DgAg5c7QYVvwk80C0/igAAAABJRU5ErkJggg==";

        byte[] closeIconBytes = Base64.decode(closeIconBase64, Base64.DEFAULT);

        button.setImageBitmap(BitmapFactory.decodeByteArray(closeIconBytes, 0, closeIconBytes.length));
        // Converts 46 by 42 dp to pixels; e.g. at density 2.0 this gives 92 by 84 px, and the int
        // cast truncates any fraction.
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 46,
                activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 42,
                activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);
        // The button goes in the top-right corner and, being added after the WebView, is drawn
        // over it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        relLayout.addView(button, layoutParams);
        button.setOnClickListener(new CloseClickListener(this));
        activity.setContentView(relLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webview.loadUrl(url);
        // The result code is set now, so the caller receives it whenever the activity finishes,
        // including through the close button.
        activity.setResult(BROWSER_RETURN);
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onBackPressed() {

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

    }

}
