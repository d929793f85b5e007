/*
 * Touch listener installed by BridgeWebView.initSettings. Presses and releases give the view focus
 * if it lacks it, then the event goes to the view's TouchLockListener, whose result decides
 * whether the event is consumed.
 */
package cn.alletia.nga.plugin.core;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {

    final BridgeWebView webView;

    WebViewTouchListener(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            break;
        }

        // The page's scroll lock (setConfig "scrollable") still decides whether a move is eaten.
        return webView.touchLock.onTouch(v, event);
    }
}
