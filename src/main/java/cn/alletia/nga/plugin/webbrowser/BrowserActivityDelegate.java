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

    Activity activity;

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
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onAfterCreate(Bundle bundle) {
        WebView webview = new WebView(activity);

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

        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAppCacheEnabled(true);
        // 这个属性设置了是否加载图片资源
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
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

        webview.setWebChromeClient(new GeolocationChromeClient(this));
        RelativeLayout relLayout = new RelativeLayout(activity);
        relLayout.addView(webview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // close button drawn from an embedded PNG, placed at the top right
        final ImageView button = new ImageView(activity);

        activity.getResources().getDisplayMetrics();

        String s = "iVBORw0KGgoAAAANSUhEUgAAAFwAAABUCAMAAAA4YqAHAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6OTZFNzYzQ0VFMDQ2MTFFNUJCNjhCQ0RCQUEzRkEwOEYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6OTZFNzYzQ0ZFMDQ2MTFFNUJCNjhCQ0RCQUEzRkEwOEYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo5NkU3NjNDQ0UwNDYxMUU1QkI2OEJDREJBQTNGQTA4RiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo5NkU3NjNDREUwNDYxMUU1QkI2OEJDREJBQTNGQTA4RiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/Pv3L3JIAAAF6UExURQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAABYWFhgYGBkZGR0dHUFBQUNDQ0VFRUZGRktLS0xMTHd3d3h4eICAgMjIyMnJycvLy9DQ0NHR0dbW1tvb297e3vLy8vT09PT09PX19f///5yOxpIAAAB9dFJOUwABAgMEBQYICwwNDxAREhUYGhweICQmJygpLi8wMzY3OTs8PT9AQUJDRUZISkxPUFVWWFlaXF1eYmNkZWZnaWtsbnF3eXp7fH6AgoOGh4iJioyOkpSVmJucnZ+goaKjpKWmp6itra6vuLi5ubu7yMjK5ebn6Onr7u/4+fr6+ajcugAAAkVJREFUWMO11utbTFEUBvD3HGZoGhRyC+UuIiK3mEQSEhVlGplpdml0RFQyR+t/92FqppnnnH32Przr43728/uy1n73wgfFK7xl4k+Z+AMm3sPETzPxVia+q0DEMc7EB5j4VSbexsQTeSKOF0z8BhM/zsQTH4k4L3UB4JLx7YW1r4Hn3vpiGN5cNLU3ZDNI93z5vRiC46UhvioSpHu+iKyH4d2G+JdykO75IuJ7YXi68A96uF3BMaRi6xV7SYXjZ4znpdSg6+wtPJmNqWvtLRx3VCxdb2/jLcU4eoS9jZu3tKovK++P3q7iJ5S1vhJlV3G8ttYlyq7hHSqGrrdruDNhpX8XEZEVZYZbPCSlKr0U2Vw2xJ031naUXsNx0s72v5Wj9B04Rqzspeq8G+GH56xsFanvxHHfzo7U6/DUtJ0dpdfhuGBpR+j1uPPM0tbr9TgO5Cxtrd6A44qtrdMbcUe32/0MzqpSWUTWDHA0T4Xj87+Cc7BUlo3PJjjaNT/e/I/gjC2tLigjHL3/dcttKHeIiKNpkojj0AwRx6k5Io4uJo5bTNzpJ+JwB4k43CdEHO5jIg63n4jDuUvEge4iEUfHJyKOI1NEHPtfEXEkHhJx4NwMEUfLKBHH7tsFHg60jRNxJHrzPBw4+JyIA53viTiS17M8HEj1zfJwIN2X4+FA6uY0DweSF8d4OIBjmRwPB/acHynScADpruECDQewt/PROxoOAK2XMxNFFg4ATe3XMqOzJLyy6ew7erbn3uDw2GQ2m1d/Ac+6Djr8PvZ1AAAAAElFTkSuQmCC";

        byte[] bb = Base64.decode(s, Base64.DEFAULT);

        button.setImageBitmap(BitmapFactory.decodeByteArray(bb, 0, bb.length));
        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 46,
                activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 42,
                activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        relLayout.addView(button, layoutParams);
        button.setOnClickListener(new CloseClickListener(this));
        activity.setContentView(relLayout, new ViewGroup.LayoutParams(-1, -1));

        webview.loadUrl(url);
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
