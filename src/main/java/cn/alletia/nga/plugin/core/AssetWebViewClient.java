package cn.alletia.nga.plugin.core;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(11)
public class AssetWebViewClient extends BridgeWebViewClient {

    public AssetWebViewClient (WebViewBridge webViewBridge) {
        super(webViewBridge);
    }

    /**
     * Returns null when the URL is not an asset URL or the asset cannot be opened, which lets the
     * WebView load the request itself.
     */
    private WebResourceResponse resolveAssetResponse(String url) {
        WebResourceResponse response = null;
        if (url.startsWith("file:///android_asset/")) {
            String assetPath = url.replaceFirst("file:///android_asset/", "");
            // Example: "page.html?id=3" becomes "page.html". A fragment is cut only when there is
            // no query. Only .html assets get a MIME type; the others are served with a null type.
            if (assetPath.contains("?")) {
                assetPath = assetPath.split("\\?")[0];
            } else if (assetPath.contains("#")) {
                assetPath = assetPath.split("#")[0];
            }
            String mimeType = null;
            if (assetPath.endsWith(".html")) {
                mimeType = "text/html";
            }
            InputStream is;
            try {
                is = bridge.getAssets().open(Uri.parse(assetPath).getPath(), AssetManager.ACCESS_STREAMING);
                response = new WebResourceResponse(mimeType, "UTF-8", is);
            } catch (IOException e) {

            }
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!url.contains("?") && !url.contains("#")) {
            return super.shouldInterceptRequest(view, url);
        } else {
            return resolveAssetResponse(url);
        }
    }
}
