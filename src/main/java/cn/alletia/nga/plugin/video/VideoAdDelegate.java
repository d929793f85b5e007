/*
 * Bridges the host app and the video ad screen. getInstance creates or updates a shared delegate,
 * which registers a receiver for the plugin broadcast action when it is built. startVideoActivity
 * launches VideoAdActivity with the app and post ids. Status broadcasts from the ad screen are
 * mapped to IVideoAdListener calls. destory clears the shared instance and unregisters the
 * receiver, so a later getInstance registers a fresh one.
 */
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

        /**
         * Maps statuses: 2 is completed, 3 is a video error, 4 is dismissed and 5 is a load
         * failure with an errorCode extra; other values are ignored. The listener is read at
         * delivery time, so a getInstance call can redirect events.
         */
        public void onReceive(Context context, Intent intent)
        {
            switch(intent.getExtras().getInt("status"))
            {
            case 2:
                listener.onAdCompleted();
                break;

            case 3:
                listener.onVideoError();
                break;

            case 4:
                listener.onAdDismissed();
                break;

            case 5:
                int errorCode = intent.getExtras().getInt("errorCode");
                listener.onAdLoadFail(errorCode);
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
        	
        		
        		// Because the instance is cleared first, the next getInstance builds a new
        		// delegate even if unregisterReceiver throws, for example when the receiver is
        		// already unregistered.
        		instance = null;
        		context.unregisterReceiver(receiver);
        		
        	
        		
        	
        
			
		} catch (Exception e) {
			
			Log.e("VideoAdDelegate", e.getMessage());
		
		}
        	
    	
    }

	    /**
	     * Only getInstance calls this, and each new instance starts listening for status
	     * broadcasts as soon as it is built.
	     */
	    private VideoAdDelegate(Context context, String appId, String postId, IVideoAdListener listener)
	    {
	        this.appId = null;
	        this.postId = null;
	        receiver = null;
	        this.appId = appId;
	        this.postId = postId;
	        this.context = context;
	        this.listener = listener;
	        receiver = new AdStatusReceiver();
	        IntentFilter filter = new IntentFilter("cn.alletia.nga.plugin.video");
	        context.registerReceiver(receiver, filter);
	    }

	/**
	 * Left empty: the IAdListener passed here is ignored, and events go only to the
	 * IVideoAdListener given to getInstance.
	 */
	public void setAdListener(IAdListener listener)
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
        // The context is the one from the first getInstance call, since later calls replace only
        // the ids and listener.
        Intent intent = new Intent(context,VideoAdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
	
	/**
	 * An existing instance keeps its first context and receiver; a second call with new ids reuses
	 * that registration.
	 */
	public static VideoAdDelegate getInstance(Context context, String appId, String postId, IVideoAdListener listener) {
		if(instance==null){
			instance=new VideoAdDelegate(context, appId, postId, listener);
		}else{
			instance.appId = appId;
			instance.postId = postId;
			instance.listener = listener;
		}
		return instance;
	}


   
}
