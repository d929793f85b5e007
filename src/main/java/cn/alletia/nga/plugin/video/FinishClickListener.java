package cn.alletia.nga.plugin.video;

import android.content.DialogInterface;

// Referenced classes of package cn.alletia.nga.plugin.video:
//            AlertMessageRunnable

class FinishClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final AlertMessageRunnable parent;

    FinishClickListener(AlertMessageRunnable alertmessagerunnable)
    {
        parent = alertmessagerunnable;
      
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        parent.activity.finish();
    }
}
