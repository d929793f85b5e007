/*
 * OK button handler for BridgeChromeClient's prompt dialog. It confirms the JsPromptResult with
 * the EditText's current text, so the page's prompt() returns what the user typed, or an empty
 * string if the field was cleared.
 */
package cn.alletia.nga.plugin.core;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class PromptOkListener implements DialogInterface.OnClickListener {

    final EditText input;
    final JsPromptResult result;
    final BridgeChromeClient client;

    PromptOkListener(BridgeChromeClient client, EditText input, JsPromptResult result) {
        this.client = client;
        this.input = input;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        result.confirm(value);
    }
}
