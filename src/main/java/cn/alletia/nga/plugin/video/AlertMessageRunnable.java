/*
 * Runnable that builds and shows an alert with the given message on the activity. Its one button
 * dismisses the dialog and finishes that activity through FinishClickListener.
 */
package cn.alletia.nga.plugin.video;

import android.app.AlertDialog;

class AlertMessageRunnable
    implements Runnable
{

    final VideoAdActivity activity;
    final String message;

    AlertMessageRunnable(VideoAdActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
       
    }

    public void run()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("提示");
        // FinishClickListener reads the activity back from this runnable, so passing this ties the
        // button to the same screen.
        builder.setPositiveButton("返回", new FinishClickListener(this));
        builder.create().show();
    }
}
