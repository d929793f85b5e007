/*
 * Positive button of AlertMessageRunnable's dialog: it dismisses the dialog and finishes the
 * activity held by that runnable, so acknowledging the alert closes the screen.
 */
package cn.alletia.nga.plugin.video;

import android.content.DialogInterface;

class FinishClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final AlertMessageRunnable parent;

    FinishClickListener(AlertMessageRunnable parent)
    {
        this.parent = parent;
      
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        parent.activity.finish();
    }
}
