/*
 * Hosts the whole game in one Android activity. onCreate sets up billing, config, the ad SDK,
 * screen scaling, and user and role data, then stacks a 2D UI surface over a 3D JPCT surface in
 * one FrameLayout. The installed GameStateView receives key, sensor, lifecycle and 2D UI
 * callbacks, and changeGameState swaps it on the UI thread. The first view is installed only when
 * the 2D layer reports onXUIInitialized. Other code reaches the activity through the static
 * instance and sends work to the UI thread through handleEventRequest.
 */
package com.raldador.race.app;

import a5game.common.XTextureCache;
import a5game.common.XTool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.spec.video.IVideoAdListener;
import cn.alletia.nga.spec.video.VideoAd;

import com.raldador.jpct.JPCTSurfaceView;
import com.raldador.race.data.CarInfo;
import com.raldador.race.data.ConfigUtils;
import com.raldador.race.data.G;
import com.raldador.race.data.GameConfig;
import com.raldador.race.data.GameSettings;
import com.raldador.race.data.UI;
import com.raldador.race.data.UserData;
import com.raldador.race.pay.BaiduCompetition;
import com.raldador.race.pay.CombatGame;
import com.raldador.race.pay.RaldadorPay;
import com.raldador.race.pay.LibFortuneWheelSdk;
import com.raldador.race.pay.LibGiftCodeSdk;
import com.raldador.race.service.CarModelCache;
import com.raldador.race.service.SoundManager;
import com.raldador.race.service.Utils;
import com.raldador.race.ui.core.RaceView2D;
import com.raldador.race.ui.core.XUIEventListener;
import com.raldador.race.view.GameStateView;
import com.raldador.race.view.LoadingView;
import com.raldador.tar2.role.RoleData;
import com.raldador.tar2.role.RoleManager;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;
import com.lylib.OBilling;
import com.threed.jpct.Logger;

import java.util.ArrayList;

public class RaceActivity extends Activity implements SensorEventListener, XUIEventListener {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	public static RaceActivity instance = null;
	
	public static RaceActivity getInstance(){
		return instance;
	}
	
	// 是否已获得所需权限
	public static boolean hasGetPermission = false;
	private static final int MY_PERMISSIONS_REQUEST =1;
	/**
	 * Set by the ad listener when a video ad plays to the end; nothing in this class resets it.
	 */
	public static boolean videoFinish = false;
	
	// 当前的游戏视图
	protected GameStateView current_view = null;	
	RaceView2D uiView = null;
	// jpct的实体
	JPCTSurfaceView glView = null;
	/* 加速计 */
	private SensorManager mSensorManager;
	/**
	 * Rate for the first accelerometer registration in onCreate; setSensorEnable passes
	 * SENSOR_DELAY_GAME directly instead of reading this field.
	 */
	private int sensorRate = SensorManager.SENSOR_DELAY_GAME;
	/* 加速计 */
	
	private FrameLayout main;
	private MediaPlayer mediaPlayer = null;
	private SurfaceHolder surfaceHolder = null;
	private VideoView videoView = null;
	private ProgressDialog dialog = null;
	private Vibrator vibrator = null;
	/**
	 * Returns false when there is no active network. It reads the system service through the
	 * static instance, so it relies on onCreate having run.
	 */
	public static boolean isWifi(){
		ConnectivityManager connMgr = 
				(ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo conn = connMgr.getActiveNetworkInfo();
		if(conn!=null)
		{
			int type = conn.getType();
			if(type==ConnectivityManager.TYPE_WIFI)
				return true;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//支付简化包的初始化
		OBilling.init(this);
		Logger.setLogLevel(-1);
		instance = this;
		ConfigUtils.init();
		ConfigUtils.synInit();
		RaldadorPay.getInstance().setActivity(this);
		//初始化广告SDK
		SdkManager.getInstance().init(getApplicationContext(), Constants.APP_ID);
		
		// A non-null name stops startup here: the dialog's only button kills the process, and the
		// early return skips every view and SDK setup step below.
		String crackApp = RaldadorPay.getInstance().checkCrackApp();
		if(crackApp!=null){
			new AlertDialog.Builder(this).setTitle("警告")
						.setMessage("发现作弊应用："+crackApp+"\n"+"请卸载该应用后再继续游戏。")
						.setCancelable(false).setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								android.os.Process
								.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
				}).show();
			return;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The longer side is taken as width and the shorter as height, so scaling assumes
		// landscape whatever the orientation at launch; a 1080x2340 display gives width 2340 and
		// height 1080.
		float width = Math.max(dm.widthPixels, dm.heightPixels);
		float height = Math.min(dm.widthPixels, dm.heightPixels);
		
		ScreenManager.sharedScreenManager().init(width, height);
		ScreenManager.sharedScreenManager().lockHeight(480.0F);
		Log.d("TAR", ScreenManager.sharedScreenManager().toString());
		
		main = new FrameLayout(this);
		main.layout(0, 0, G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);

		// 初始化TEXTURE CACHE
		XTool.init(this, main);
		// 生成3D层
		glView = new JPCTSurfaceView(this);
		// The 3D surface is kept at the bottom, and the 2D surface added next is raised on top, so
		// the UI draws over the scene.
		glView.setZOrderMediaOverlay(false);
		glView.setZOrderOnTop(false);
		main.addView(glView);
		
		// 生成2D层
		uiView = new RaceView2D(this, 0, this, 0);
		
		uiView.setZOrderOnTop(true);
		uiView.setZOrderMediaOverlay(true);
		
		main.addView(uiView);
		setContentView(main);
		Utils.setAppContext(getApplicationContext());
		
		Utils.attachActivity(this);
		
		UI.set(G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);
		UserData.instance().init(this);
		UserData.instance().load();
		LibFortuneWheelSdk.getInstance().setActivity(this);
		RoleData.instance().init(this);
		GameSettings.instance();
		GameConfig.instance();
		
		CombatGame.getInstance().init(this);
		//初始化音乐
		SoundManager.instance().init(this);			
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Sensor events are forwarded through onSensorChanged to whichever view is current.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, sensorRate);
        
        Debug.loge("activiet_music",UserData.instance().isMusicEnable()+"");
        
		LibGiftCodeSdk.getInstance().setActivity(this);
		RoleManager.instance().init();
        //第一次启动时统计一下
        if(UserData.instance().isFirstLaunch()){
        	// Runs only on the first launch; setFirstLaunch then records it so later launches skip
        	// this report.
        	Debug.logToServer("start",0);
        	UserData.instance().setFirstLaunch();
        }
        
        // 后台预加载车辆模型和车库
        new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a background thread at normal priority and loads every car model index,
				// from 0 to carTypes.size()-1, and then the carport into CarModelCache, so later
				// views can take them from the cache.
				ArrayList<CarInfo> carInfos = GameConfig.instance().carTypes;
				for(int i=0;i<carInfos.size();i++){
					CarModelCache.instance().getCarModel(i);
				}
				CarModelCache.instance().getCarport();
			}
		}){{setPriority(Thread.NORM_PRIORITY);start();}};
		
		dialog = new ProgressDialog(this);
		// Applied after SoundManager.init above, so the sound manager's music setting follows the
		// pay module's flag.
		SoundManager.instance().setMusicEnable(RaldadorPay.getInstance().isMusicEnable());
		// Must exist before any handleEventRequest call. The Handler binds to the thread running
		// onCreate, so its messages are handled on the main thread.
		uiHandler = new UIHandler();
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Below Android 6.0 permissions are granted at install, so the flag is set without asking.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			requestPermission();
		}else{
			hasGetPermission=true;
		}
		// videoAd is created here if permission is already held; otherwise a grant that arrives
		// later through onRequestPermissionsResult creates it.
		if(hasGetPermission){
			videoAd = VideoAd.getInstance(this, Constants.APP_ID, Constants.videoPosId, new MyVideoAdListener());
		}
	}
	
	/**
	 * Stays null until the permissions are held; onDestroy and the permission callback both check
	 * for null.
	 */
	public VideoAd videoAd;
	
	
	@Override
	protected void onDestroy() {
		// The current view is destroyed before instance is cleared and before the Activity
		// teardown.
		if (current_view != null)
			current_view.onDestroy();
		instance = null;
		super.onDestroy();
		RaldadorPay.getInstance().onDestroy(this);
		Debug.loge("RaceActivity", "onDestroy");
		if (videoAd != null)
			videoAd.destory();
	}

	/**
	 * Records the requested view and posts its installation to the UI thread, so this can be
	 * called from any thread. If several calls arrive before the first runnable runs, state_cache
	 * holds only the last view. The first runnable installs that view, and the others return
	 * early.
	 */
	public void changeGameState(GameStateView view) {

		state_cache = view;
		
		glView.setZOrderMediaOverlay(false);
		glView.setZOrderOnTop(false);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An earlier runnable already installed the latest requested view; nothing is left to do.
				if (state_cache == null)
					return;
				// The old view is cleaned up, the 2D controller stack is cleared and the textures
				// are purged before the new view is set. The new view therefore starts with an
				// empty UI stack and texture cache.
				if (current_view != null) {
					current_view.cleanUp();
					current_view = null;
				}
				uiView.getController().cleanUpStack();

				XTextureCache.getInstance().purgeTextureCache();

				// Asks the VM to reclaim the old view's objects before the new view loads its
				// resources.
				System.gc();
				System.runFinalization();

				current_view = state_cache;

				if (state_cache != null) {
					// The new view gets the layout and both surfaces. Clearing state_cache makes
					// any runnable still queued return early.
					state_cache.initWithParam(RaceActivity.this, main, uiView, glView);
					state_cache = null;
				}
			}
		});
	}
	
	
	// 通过Handler在UI线程处理事件请求
	private UIHandler uiHandler;
	/**
	 * The delay is in seconds: 0.25 becomes a 250 ms delayed message, and zero or a negative delay
	 * sends at once. UIHandler acts only on what 15.
	 */
	public void handleEventRequest(int eventId, Object param, float delay)
	{
		Message msg = uiHandler.obtainMessage();
		msg.what = eventId;
		msg.obj = param;
		if (delay > 0)
			uiHandler.sendMessageDelayed(msg, Math.round(1000 * delay));
		else
			uiHandler.sendMessage(msg);
	}

	/**
	 * Pending view written by changeGameState and consumed on the UI thread; null means nothing is
	 * waiting.
	 */
	GameStateView state_cache = null;

	public RaceActivity() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (current_view != null) {
			// The view sees every key first. BACK is always reported as consumed, so the system
			// never finishes the activity on back. Other keys return the view's answer, or false
			// when no view is installed.
			handled = current_view.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return handled;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (current_view != null) {
			current_view.onSensorChanged(event);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (current_view != null) {
			current_view.onAccuracyChanged(sensor, accuracy);
		}
	}
		
	private class UIHandler extends Handler {
	
		// 收到15号消息时上传比赛成绩
		public void handleMessage(Message msg) {
			// Messages with any other id are dropped silently.
			if (msg.what==15) {
				BaiduCompetition.getInstance().upload(null);
			}

		}
	}



	// 2D系统初始化结束之后的回调
	@Override
	public void onXUIInitialized() {
		Debug.loge("RACE_INIT", "onXUIInitialize " + this.current_view);
		// The first call, with no view yet, installs LoadingView; any later call goes to the
		// current view.
		if (current_view != null)
			current_view.onXUIInitialized();
		else {
			changeGameState(new LoadingView());
		}
	}

	// 2D系统传递消息
	@Override
	public void onXUIButtonEvent(int id) {
		if (current_view != null) {
			current_view.onXUIButtonEvent(id);
		}
	}

	// 2d系统的子状态改变的消息
	@Override
	public void onXUISubStateChanged(int sub_state) {
		if (current_view != null) {
			current_view.onXUISubStateChanged(sub_state);
		}
	}

	@Override
	protected void onPause() {
		if (current_view != null)
			current_view.onPause();
		// The controller is paused while holding uiView.locker, so it is not paused while another
		// holder of that lock uses it.
		// uiView is null if onCreate returned at the cheat-app dialog.
		if (uiView != null) {
			synchronized (uiView.locker) {
				if (uiView.getController() != null)
					uiView.getController().pause();
			}
		}
		super.onPause();
		SoundManager.instance().onPause();
		RaldadorPay.getInstance().onPause();
		Debug.loge("RaceActivity", "onPause");
	}

	@Override
	protected void onResume() {
		if (current_view != null)
			current_view.onResume();
		SoundManager.instance().onResume();
		// The null checks cover the case where onCreate stopped at the cheat dialog before uiView
		// was made.
		if (uiView != null && uiView.getController() != null)
			uiView.getController().resume();
		super.onResume();
		// The 3D surface is resumed after super.onResume, and only if onCreate got far enough to
		// create it.
		if (glView != null) {
			Debug.loge("modelhome", "onResume");
			glView.onResume();
		}
		RaldadorPay.getInstance().onResume();
		Debug.loge("RaceActivity", "onResume");
	}

	@Override
	protected void onStart() {
		if (current_view != null)
			current_view.onStart();
		super.onStart();
		RaldadorPay.getInstance().onStart();
		Debug.loge("RaceActivity", "onStart");
	}

	@Override
	protected void onStop() {
		if (current_view != null)
			current_view.onStop();
		super.onStop();
		RaldadorPay.getInstance().onStop();
		Debug.loge("RaceActivity", "onStop");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		RaldadorPay.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	Sensor mAccelerometer;
	
	/**
	 * Enabling registers the accelerometer again at game rate. Disabling removes this listener
	 * from all sensors, so the view stops getting sensor events.
	 */
	public void setSensorEnable(boolean isEnable){
		if(isEnable)
			mSensorManager.registerListener(this, 
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		else 
			mSensorManager.unregisterListener(this);
	}
	
	public synchronized void shake(float data){
		if(vibrator==null || !vibrator.hasVibrator()){
			Debug.loge("RACE_VIBRATOR", "没有振动器");
			return;
		}
		// In the pattern the first value is a 50 ms wait and the second a 50 ms vibration; repeat
		// index -1 plays it once.
		vibrator.vibrate(new long[]{50,50}, -1);
	}
	

	
	/**
	 * The dialog is built on the UI thread, so showCG may be called from other threads; the
	 * listener is handed to the dialog.
	 */
	public void showCG(final DialogInterface.OnDismissListener listener){
		RaceActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				new CGDialog(RaceActivity.this,listener).show();
				}
			});
	}

	public void showUploadLoading(boolean show){
		if(show){
			// The dialog cannot be cancelled by the user, so it closes only through
			// showUploadLoading(false).
			dialog.setMessage("正在上传成绩，请稍候...");
			dialog.setCancelable(false);
			dialog.show();
		}else if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	/*
	 * Android 6.0及以上需要动态申请权限
	 */

	public void requestPermission() {

		// The whole list is requested again as soon as any one permission is missing.
		String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE,
		 Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};

		checkPermission(this,permissions, MY_PERMISSIONS_REQUEST);
	}

	//检查权限，缺少任一权限时发起申请


	private void checkPermission(Activity source, String[] permissions, int request_code) {
		// i counts the permissions already granted before the first missing one. It reaches
		// permissions.length only when all are granted, which sets hasGetPermission at once.
		// Otherwise the result arrives later in onRequestPermissionsResult.
		Context context = source.getApplicationContext();
		int i=0;
		for(String permission:permissions){
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(source, permissions, request_code);
				break;
			}
			i++;
		}
		if(i==permissions.length){
			hasGetPermission = true;
		}
	}
	//申请权限返回的结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST: {
				// The flag follows the first entry of grantResults, which is READ_PHONE_STATE in
				// the requested order. An empty array, as for a cancelled request, counts as a
				// denial. A grant also creates the video ad if onCreate could not.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//权限申请成功
					hasGetPermission = true;
					if (videoAd == null)
						videoAd = VideoAd.getInstance(this, Constants.APP_ID, Constants.videoPosId, new MyVideoAdListener());
				} else {
					//权限申请失败
					hasGetPermission = false;
				}
			}
			break;
			default:
				break;
		}
	}



	/**
	 * All callbacks only log, except onAdCompleted, which sets the static videoFinish flag for
	 * other code to read.
	 */
	private class MyVideoAdListener implements IVideoAdListener {
		@Override
		public void onAdLoadFail(int errorCode) {
			Log.e("gameadvideo","视频加载失败");
		}

		@Override
		public void onAdCompleted() {
			Log.e("gameadvideo","视频播放完成");
			videoFinish = true;
		}

		@Override
		public void onAdDismissed() {
			Log.e("gameadvideo","广告被关闭");
		}

		@Override
		public void onVideoError() {
		}
	}
}
