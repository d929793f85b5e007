/*
 * Runs a full-screen activity that plays a single video ad. onCreate builds the layout in code,
 * reads the app and placement ids from the intent extras and requests an ad; AdResponseHandler
 * then fills in the URLs and starts the player. When the player is prepared, the activity reports
 * an impression, computes the duration and sends message 1 to uiHandler. On completion,
 * VideoCompletionListener replaces the video with a WebView landing page loaded from clickUrl.
 * State passes through package-private fields shared with these helper classes, and progress is
 * announced by broadcasts on the "cn.alletia.nga.plugin.video" action with a numeric status extra.
 */
package cn.alletia.nga.plugin.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.alletia.nga.common.constants.NetConstants;
import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.net.SdkApi;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.adtype.AdType;
import cn.alletia.nga.plugin.core.WebViewBridge;
import cn.alletia.nga.plugin.event.AdLifeEvent;
import cn.alletia.nga.plugin.event.AdLifeListener;
import cn.alletia.nga.plugin.task.TaskExecutor;

import com.UCMobile.Apollo.AutoVideoView;
import com.UCMobile.Apollo.Global;
import com.UCMobile.Apollo.SmartMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  播放活动Activity
 */
public class VideoAdActivity extends Activity implements AdLifeListener,SmartMediaPlayer.OnErrorListener,SmartMediaPlayer.OnPreparedListener {

    /**
     * Created in onCreate if still null; AdResponseHandler sets its path and starts it.
     */
    AutoVideoView videoView;
    String videoUrl;        // 视频链接地址
    String clickUrl;        //  广告页面点击链接
    String feedbackUrl;     // 广告反馈
    /**
     * Whole seconds, rounded up from the player's millisecond duration in onPrepared.
     */
    int duration;
    WebView webView;
    private WebViewBridge webHelper;
    /**
     * Set by createWebView and never reset here; onRestart reads it so the video is not resumed
     * behind the landing page.
     */
    private boolean webShown=false;
    ProgressBar loadingBar;
    RelativeLayout rootLayout;
    TextView statusText;
    String appId;
    String posId;
    /**
     * soId is the ad id from the bid response and is sent back with the impression report.
     */
    String soId;
    /**
     * Full-parent, centred params shared by the video and the landing WebView, so the page takes
     * the video's place.
     */
    private RelativeLayout.LayoutParams videoLayoutParams;
    SmartMediaPlayer mediaPlayer;
    private final String[] jsInterfaceNames=new String[]{"searchBoxJavaBridge_"};

    /**
     * Static, so it is shared by every instance and kept beyond this activity's lifetime; written
     * by AdResponseHandler.
     */
    public static String videoAdData;  // 视频广告返回数据

    /**
     *  显示WebView 广告页
     *
     */
    protected WebView createWebView(){
        // Set first, so any later onRestart no longer restarts the video.
        webShown=true;
        webHelper = new WebViewBridge(this);
        webHelper.setEventListener(this);
        webHelper.setAppStatus(SdkManager.getInstance().getAppStatus());
        webHelper.setDeviceStatus(SdkManager.getInstance().getDeviceStatus());
        webView = webHelper.createWebView();
        // Added with the video's params so the page fills the parent; VideoCompletionListener
        // clears rootLayout before calling this.
        rootLayout.addView(webView, videoLayoutParams);

        /*
         * 	设置关闭按钮
         */
        ImageView img = new ImageView(this);
        getResources().getDisplayMetrics();
        // Embedded Base64 image data for the close button, decoded to a bitmap below.
        String imgData = "iVBORw0KGgoAAAANSUhEUgAAAFwAAABUCAYAAAAPvFA1AAAAyklEQVR42u3YQQqAIBBAUY/j/Q/RtWwfiCZNCvOEvzOht9CyXLU2/VeBABy4gAMXcOACDhy4gAMXcOACDhy4gAMXcOACDhy4gAMXcOACDhy4gAMX8FzgvdGbF7X+aP7zudkBPCv47Iuvgu9e/7gtBfhh4NHzgQPPBb56iEcelsCBfw8etQUBB773sxA48DN+7d8eVlGHYJq7FOByHw5cwIELOHDgAg5cwIELOHDgAg5cwIELOHDgAg5cwIELOHDgEIADF3DgAg5c7QYVvwk80C0/igAAAABJRU5ErkJggg==";
        byte[] imgBytes = Base64.decode(imgData, Base64.DEFAULT);
        img.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));

        // dp are converted to pixels for the current density; e.g. at density 2.0 the 46 by 42 dp
        // button is 92 by 84 px.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(w,h);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(img, lp);

        img.setOnClickListener(new CloseAdClickListener(this));
        // Loads the click URL built by AdResponseHandler, so this relies on a bid response that
        // was parsed successfully.
        webView.loadUrl(clickUrl);
        return webView;
    }

    /**
     * Created together with the activity; onPrepared sends it message 1 once duration is known.
     */
    final Handler uiHandler = new CountdownHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sets the player library's native library path under the app's data directory before any
        // AutoVideoView is created.
        Global.gApolloSoPath = this.getApplicationInfo().dataDir + "/ngalib/armeabi/";
        /**
         * 	初始化布局
         */
        if ( videoView == null ) {
            videoView = new AutoVideoView(this);
        }
        Intent i = getIntent();
        Bundle data = i.getExtras();
        // getExtras is dereferenced directly, so the launching intent must carry extras; the
        // placement id is read from the "post_id" key.
        appId = data.getString("app_id");
        posId = data.getString("post_id");

        videoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoLayoutParams.setMargins(0, 0, 0, 0);
        rootLayout = new RelativeLayout(this);
        // The video is added first, so the badge and spinner added later draw above it.
        rootLayout.addView(videoView,videoLayoutParams);
        rootLayout.setBackgroundColor(getResources().getColor(android.R.color.black));

        /**
         *  右上角状态标识
         */
        ImageView img = new ImageView(this);
        getResources().getDisplayMetrics();
        // Embedded Base64 image data for the status badge background.
        String imgData = "iVBORw0KGgoAAAANSUhEUgAAAHgAAAAwCAYAAADab77TAAAAZElEQVR42u3RQREAAAjDsGmbf09gg+PyqIEmbUd/iwmABViABViABViAAQuwAAuwAAuwAAMWYAEWYAEWYAEWYMACLMACLMACLMCABViABViABViAAQuwAAuwAAuwAAswYAHW9Ray3tLKrGqBbgAAAABJRU5ErkJggg==";
        byte[] imgBytes = Base64.decode(imgData, Base64.DEFAULT);
        img.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));

        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        RelativeLayout img_layout = new RelativeLayout(this);
        // These centred full-size params are reused for the badge image, the status text and
        // finally for addContentView.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_layout.addView(img,lp);

        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText("准备广告");
        statusText.setTextColor(getResources().getColor(android.R.color.white));
        // The size is in sp, the default unit of setTextSize.
        statusText.setTextSize(12);
        statusText.setAlpha((float)0.6);
        img_layout.addView(statusText, lp);




        LayoutParams badgeLp = new LayoutParams(w,h);
        badgeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The margins are raw pixels, not dp.
        badgeLp.setMargins(20, 20, 20, 20);
        rootLayout.addView(img_layout, badgeLp);

        // Small spinner that stays visible until onPrepared hides it.
        loadingBar = new ProgressBar(this,null,android.R.attr.progressBarStyleSmall);
        int loadingSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LayoutParams loadingLp = new LayoutParams(loadingSize,loadingSize);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(loadingBar,loadingLp);
        addContentView(rootLayout,lp);

        // The listeners are attached before requestAd, so they are in place before
        // AdResponseHandler sets the path and starts playback.
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        requestAd();
    }

    /**
     * Broadcasts status 5 with the given error code; AdResponseHandler passes 605 or 403.
     */
    void sendErrorStatus(int errorCode) {
        Intent i = new Intent("cn.alletia.nga.plugin.video");
        i.putExtra("status", 5);
        i.putExtra("errorCode", errorCode);
        sendBroadcast(i);
    }


    /**
     *  请求广告
     */
    protected void requestAd() {
        JSONObject jsondata =new JSONObject();
        try {
            jsondata.put("type", AdType.VIDEO.getCode());
            jsondata.put("adnum", 1);
            jsondata.put("appId", appId);
            jsondata.put("posId", posId);
        } catch (JSONException e) {
            Log.e("VideoAdDelegate",e.getMessage());
        }
        Logger.d("MyApp send2Server jsondata: " + jsondata);
        // The reply is handled by AdResponseHandler, which writes the ad fields of this activity.
        SdkApi.sendRequest(NetConstants.bidBizName, jsondata, new AdResponseHandler(this));
    }

    /**
     *  弹框方法
     *  PARAM - MESSAGE
     */
    protected void showMessage(String message){
        // Runs the dialog through the main thread, so callers need not be on the UI thread.
        TaskExecutor.runOnMainThread(new AlertMessageRunnable(this, message));
    }

    /**
     *   流量弹框处理
     */
    protected void showNonWifiDialog(){
        TaskExecutor.runOnMainThread(new NonWifiDialogTask(this));
    }


    @Override
    public void onEvent(AdLifeEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached before it is destroyed and the field cleared; the video is
        // stopped and suspended whether or not it ever played.
        if (webView != null) {
            rootLayout.removeView(webView);
            webView.destroy();
        }
        webView=null;
        videoView.stopPlayback();
        videoView.suspend();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the badge text and stops the video; onRestart calls start again only if the
        // landing page has not been shown.
        statusText.setText("");
        videoView.stopPlayback();
        videoView.suspend();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(!webShown){	// 广告页未展开时继续播放
            videoView.start();
        }
    }

    @Override
    public boolean onError(SmartMediaPlayer mp, int what, int extra) {
        // Broadcasts status 3 and shows the no-ad message for any player error, whatever the
        // codes.
        Log.d("VideoAdActivity", "onError " + what+","+extra);
        Intent i = new Intent("cn.alletia.nga.plugin.video");
        i.putExtra("status", 3);
        sendBroadcast(i);
        showMessage("暂时没有广告哟，请稍后尝试");
        return false;
    }
    @Override
    public void onPrepared(SmartMediaPlayer mp) {
        loadingBar.setVisibility(View.GONE);
        //上报广告展示
        JSONObject statusJson = new JSONObject();
        try {
            statusJson.put("posId",posId);
            statusJson.put("appId",appId);
            statusJson.put("soId",soId);
            // The impression report carries statType 5 and the feedback URL from the bid response;
            // a JSONException is only printed and the report is sent anyway.
            statusJson.put("statType",5);
            statusJson.put("statUrl",feedbackUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkApi.sendRequest(NetConstants.statBizName,statusJson,new AdReportCallback(this));

        mediaPlayer = mp;
        // Milliseconds to whole seconds, rounded up: 15200 ms gives ceil(15.2) = 16; dividing by
        // 1000.0 keeps the fraction that integer division would drop.
        duration = (int)Math.ceil(mediaPlayer.getDuration()/1000.0);
        // Message 1 is sent only after duration is set.
        Message msg = uiHandler.obtainMessage(1);
        uiHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back is swallowed while the video plays: super is skipped and false is returned, so the
        // default back handling does not run. Any other key, or Back when not playing, broadcasts
        // status 4 and falls through to the default handling.
        if(KeyEvent.KEYCODE_BACK==keyCode && videoView.isPlaying()){
            handled = false;
        }else{
            Intent i = new Intent("cn.alletia.nga.plugin.video");
            i.putExtra("status", 4);
            sendBroadcast(i);
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
