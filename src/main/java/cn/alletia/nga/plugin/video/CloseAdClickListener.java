/*
 * Close button handler that finishes the ad activity and broadcasts status 4 on the plugin action,
 * which VideoAdDelegate's receiver turns into onAdDismissed.
 */
package cn.alletia.nga.plugin.video;

import android.content.Intent;
import android.view.View;

class CloseAdClickListener
    implements android.view.View.OnClickListener
{

    final VideoAdActivity activity;

    CloseAdClickListener(VideoAdActivity activity)
    {
        this.activity = activity;
   
    }

    public final void onClick(View view)
    {
        activity.finish();
        Intent intent = new Intent("cn.alletia.nga.plugin.video");
        intent.putExtra("status", 4);
        activity.sendBroadcast(intent);
    }
}
