/*
 * Shows full-screen video by placing the WebView's custom view over a content container. On show,
 * the container's first child is hidden, the background is turned black and the video view is
 * added at full size. On hide, these steps are undone and the WebView is notified through the
 * saved callback. When findContentView gives no container, a show request is refused at once
 * through the callback.
 */
package cn.alletia.nga.plugin.core;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;

import cn.alletia.nga.plugin.core.util.LogUtil;

/**
 * 支持视频全屏播放
 *
 */
public class CustomViewChromeClient extends BridgeChromeClient {

    private boolean customViewShowing = false;

    private View customView = null;

    private ViewGroup contentView = null;

    private View originalView = null;

    private WebChromeClient.CustomViewCallback customViewCallback = null;

    public CustomViewChromeClient(WebViewBridge bridge) {
        super(bridge);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    /**
     * native获得的网页contentview，如果返回为null，则不支持全屏播放.
     *
     */
    private ViewGroup findContentView() { return null; }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second show while one is active is refused, leaving the current custom view in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        if (contentView == null) {
            contentView = findContentView();
            if (contentView == null) {
                LogUtil.logWarn("BridgeChromeClient", "onShowCustomView", "获取decoreView失败");
                callback.onCustomViewHidden();
                return;
            }
        }

        originalView = contentView.getChildAt(0);
        originalView.setVisibility(View.GONE);
        contentView.setBackgroundColor(Color.BLACK);

        contentView.addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.customView = view;
        this.customViewCallback = callback;

        customViewShowing = true;
    }

    @Override
    public void onHideCustomView() {
        // 全屏退出
        if (!customViewShowing) {
            return;
        }

        // State is cleared only after a complete show. contentView is kept for the next show.
        if (customView == null || contentView == null || originalView == null) {
            return;
        }

        customView.setVisibility(View.GONE);
        originalView.setVisibility(View.VISIBLE);

        contentView.removeView(customView);
        // Notifying the callback tells the WebView that its custom view has been dismissed.
        customViewCallback.onCustomViewHidden();

        originalView = null;
        customView = null;
        customViewShowing = false;
    }

}
