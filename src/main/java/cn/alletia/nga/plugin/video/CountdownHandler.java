/*
 * Handler that drives the ad countdown label. Each message with what 1 decrements
 * activity.duration, shows the remaining playback seconds and reposts itself one second later
 * through uiHandler while duration stays above zero.
 */
package cn.alletia.nga.plugin.video;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler
{

    final VideoAdActivity activity;

    CountdownHandler(VideoAdActivity activity)
    {
        super();
        this.activity = activity;
   
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            activity.duration--;
            // Rounded from player milliseconds, e.g. a duration of 30000 and a position of 12400
            // give 17.6, shown as 18.
            int secondsLeft = (int) Math.rint((activity.mediaPlayer.getDuration() - activity.mediaPlayer.getCurrentPosition()) / 1000F);
            activity.statusText.setText("广告 " + secondsLeft + "s");
            // duration counts ticks, not the shown seconds, so the loop stops at zero even if the
            // player time differs.
            if(activity.duration > 0)
            {
                Message next = activity.uiHandler.obtainMessage(1);
                activity.uiHandler.sendMessageDelayed(next, 1000L);
            }
            break;
        }
        super.handleMessage(message);
    }
}
