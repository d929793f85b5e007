/*
 * Runs when the video ends: it removes every view from the activity's root layout, creates the
 * landing-page WebView if none exists yet, and broadcasts status 2 on the video ad action.
 */
package cn.alletia.nga.plugin.video;

import android.content.Intent;

import com.UCMobile.Apollo.SmartMediaPlayer;

/**
 *  视频自动播放完毕后监听器
 */
class VideoCompletionListener implements SmartMediaPlayer.OnCompletionListener {
    final VideoAdActivity activity;

    VideoCompletionListener(VideoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(SmartMediaPlayer mp) {
        activity.rootLayout.removeAllViews();
        if(activity.webView==null){
            activity.createWebView();
        }
        Intent i = new Intent("cn.alletia.nga.plugin.video");
        i.putExtra("status", 2);
        activity.sendBroadcast(i);
    }
}
