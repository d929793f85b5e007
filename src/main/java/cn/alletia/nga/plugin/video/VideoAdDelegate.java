package cn.alletia.nga.plugin.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import cn.alletia.nga.common.adevent.IAdListener;
import cn.alletia.nga.common.plugininterface.IVideoAdDelegate;
import cn.alletia.nga.spec.video.IVideoAdListener;

public class VideoAdDelegate
    implements IVideoAdDelegate
{

    private String appId;
    private Context context;
    private IVideoAdListener listener;
    private String postId;
    AdStatusReceiver receiver;
    public static VideoAdDelegate instance;
   

    /**
	 * 
	 * 接收广告状态广播并通知监听器
	 * 
	 */
  public class AdStatusReceiver extends BroadcastReceiver
    {

        public void onReceive(Context context, Intent intent)
        {
            switch(intent.getExtras().getInt("status"))
            {
            case 2: // '\002'
                listener.onAdCompleted();
                break;

            case 3: // '\003'
                listener.onVideoError();
                break;

            case 4: // '\004'
                listener.onAdDismissed();
                break;

            case 5: // '\005'
                int i = intent.getExtras().getInt("errorCode");
                listener.onAdLoadFail(i);
                break;
            }
        }

    }
  
  /**
   * 
   *注销广播接收器
   */
    public void destory()
    {
        
    	try {
        	
        		
        		instance = null;
        		context.unregisterReceiver(receiver);
        		
        	
        		
        	
        
			
		} catch (Exception e) {
			
			Log.e("VideoAdDelegate", e.getMessage());
		
		}
        	
    	
    }

	    private VideoAdDelegate(Context context1, String s, String s1, IVideoAdListener ivideoadlistener)
	    {
	        appId = null;
	        postId = null;
	        receiver = null;
	        appId = s;
	        postId = s1;
	        context = context1;
	        listener = ivideoadlistener;
	        receiver = new AdStatusReceiver();
	        IntentFilter intentfilter = new IntentFilter("cn.alletia.nga.plugin.video");
	        context1.registerReceiver(receiver, intentfilter);
	    }

	public void setAdListener(IAdListener iadlistener)
	{
	
	}

    /**
     * 启动视频Activity
     */
    public void startVideoActivity()
    {
        Bundle bundle = new Bundle();
        bundle.putString("app_id", appId);
        bundle.putString("post_id", postId);
        Intent intent = new Intent(context,VideoAdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
	
	public static VideoAdDelegate getInstance(Context context, String appID, String post_id, IVideoAdListener listener) {
		if(instance==null){
			instance=new VideoAdDelegate(context, appID, post_id, listener);
		}else{
			instance.appId = appID;
			instance.postId = post_id;
			instance.listener = listener;
		}
		return instance;
	}


   
}
