/*
 * Cancel button handler for BridgeChromeClient's prompt dialog. Cancelling the JsPromptResult
 * makes the page's prompt() return null. The dialog cannot be dismissed otherwise.
 */
package cn.alletia.nga.plugin.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class PromptCancelListener implements DialogInterface.OnClickListener {

    final JsPromptResult result;
    final BridgeChromeClient client;

    PromptCancelListener(BridgeChromeClient client, JsPromptResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
