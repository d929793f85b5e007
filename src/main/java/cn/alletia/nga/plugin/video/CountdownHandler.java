package cn.alletia.nga.plugin.video;

import android.os.Handler;
import android.os.Message;

// Referenced classes of package cn.alletia.nga.plugin.video:
//            VideoAdActivity

class CountdownHandler extends Handler
{

    final VideoAdActivity activity;

    CountdownHandler(VideoAdActivity videoadactivity)
    {
        super();
        activity = videoadactivity;
   
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1: // '\001'
            activity.duration--;
            int j = (int) Math.rint((activity.mediaPlayer.getDuration() - activity.mediaPlayer.getCurrentPosition()) / 1000F);
            activity.statusText.setText((new StringBuilder()).append("广告 ").append(j).append("s").toString());
            if(activity.duration > 0)
            {
                Message message1 = activity.uiHandler.obtainMessage(1);
                activity.uiHandler.sendMessageDelayed(message1, 1000L);
            }
            break;
        }
        super.handleMessage(message);
    }
}
