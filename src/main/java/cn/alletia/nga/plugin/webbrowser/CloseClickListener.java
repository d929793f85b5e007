/*
 * Finishes the host activity when the overlaid close button is tapped, using the delegate's shared
 * activity field.
 */
package cn.alletia.nga.plugin.webbrowser;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BrowserActivityDelegate browser;

    CloseClickListener(BrowserActivityDelegate browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        browser.activity.finish();
    }
}
