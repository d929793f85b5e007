/*
 * Answers a page's location requests by asking the user in a dialog on the browser's activity.
 * Every path invokes the callback exactly once with retain set to false, so the choice is never
 * remembered and the same origin is asked again next time.
 */
package cn.alletia.nga.plugin.webbrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationChromeClient extends WebChromeClient {
    final BrowserActivityDelegate browser;

    GeolocationChromeClient(BrowserActivityDelegate browser) {
        this.browser = browser;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin,
            final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // A finishing activity cannot host a dialog, so the request is denied at once instead of
        // being left unanswered.
        if (browser.activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(browser.activity)
                .setMessage("Allow " + origin + " to access your location?")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Grants access for this request only.
                                callback.invoke(origin, true, false);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissing the dialog with back or an outside tap counts as a denial, so the
                    // callback is still answered.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
