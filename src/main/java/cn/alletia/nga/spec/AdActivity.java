/*
 * Host activity for SDK screens. onCreate reads a delegate name and an app id from the intent
 * extras, initialises SdkManager and asks the plugin object factory for an IActivityDelegate.
 * Lifecycle, back and configuration callbacks are then forwarded to that delegate after the
 * platform's own handling. An intent whose name is downloadTask only cancels its notification and
 * finishes, and the activity also finishes when no delegate is obtained.
 */
package cn.alletia.nga.spec;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.plugininterface.IActivityDelegate;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.common.util.StringUtil;

/**
 * AdActivity是广告SDK中需要额外用到的 Activity。
 * 
 * <pre class="prettyprint">
 * //现在AndroidManifest.xml中添加配置如下：
 * &lt;activity
 * android:name="cn.alletia.nga.spec.AdActivity"
 * android:configChanges="keyboardHidden|orientation" /&gt;
 * </pre>
 */
public class AdActivity extends Activity {
	/**
	 * Null for download intents or when creation failed, which is why every forwarding method
	 * checks it first.
	 */
	private IActivityDelegate delegate;

	/**
	 * 返回一个用于启动的Intent，Intent启动后，会开始下载广告。
	 * 
	 * @param context
	 *            上下文环境
	 * @param appId
	 *            开发者平台中应用的id
	 * @return 用于启动AdActivity的Intent，将这个Intent通知栏点击的PendingIntent，用户点击通知后将启动下载
	 */
	public static Intent newDownloadIntent(Context context, String appId) {
		// The intent carries no taskId, so onCreate reads -1 and cancels no notification unless a
		// caller adds that extra.
		Intent ret = new Intent(context, AdActivity.class);
		ret.putExtra("adsdk_activity_delegate_name", "downloadTask");
		ret.putExtra("appid", appId);
		return ret;
	}

	@Override
	public void onBackPressed() {
		// Forwarded after super, which may already have started finishing the activity.
		super.onBackPressed();
		if (delegate != null) {
			delegate.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (delegate != null) {
			delegate.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String delegateName = getIntent().getExtras().getString("adsdk_activity_delegate_name");
		String appId = getIntent().getExtras().getString("appid");

		if (delegateName.equals("downloadTask")) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// A value of -1 means no notification id was supplied.
			int notificationId = getIntent().getIntExtra("taskId", -1);
			if (notificationId != -1) {
				notificationManager.cancel(notificationId);
			}
			finish();
			// super.onCreate is still required on this early exit; Android raises
			// SuperNotCalledException if an activity's onCreate skips it.
			super.onCreate(savedInstanceState);
			return;
		}

		// Both values must be non-empty; otherwise delegate stays null and the activity finishes
		// below.
		if (!StringUtil.isEmpty(delegateName) && !StringUtil.isEmpty(appId)) {
			try {
				if (SdkManager.getInstance().initWith(getApplicationContext(), appId)) {
					delegate = SdkManager.getInstance().getPluginManager().getObjectFactory().getActivityDelegate(delegateName, this);
					if (delegate == null) {
						Logger.e("Init ADActivity Delegate return null,delegateName" + delegateName);
					}
				} else {
					Logger.e("Init ADManager fail in AdActivity");
				}
			} catch (Throwable e) {
				// Catching Throwable means any failure during initialisation or lookup, errors
				// included, is only logged, and the activity finishes.
				Logger.e("Init ADActivity Delegate Faile,DelegateName:" + delegateName);
			}
		}

		if (delegate != null) {
			// onBeforeCreate runs before super.onCreate and onAfterCreate after it, so the
			// delegate gets hooks on both sides of platform creation.
			delegate.onBeforeCreate(savedInstanceState);
		} else {
			finish();
		}

		super.onCreate(savedInstanceState);

		if (delegate != null) {
			delegate.onAfterCreate(savedInstanceState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (delegate != null) {
			delegate.onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (delegate != null) {
			delegate.onResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (delegate != null) {
			delegate.onStop();
		}
	}
}
