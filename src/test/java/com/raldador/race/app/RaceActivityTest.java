/*
 * Drives RaceActivity under Robolectric through Device. The tests cover the launch from loading to
 * cover to home and back through the exit dialog, and the warning shown when a listed package is
 * installed. They also cover the runtime permission request and its effect on the video ad, and
 * how lifecycle calls and the back key reach the current game state view. hasGetPermission is
 * static and outlives each activity, so it is reset before every test.
 */
package com.raldador.race.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import cn.alletia.nga.SdkTestSupport;
import cn.alletia.nga.common.managers.SdkManager;

import com.raldador.race.pay.BaiduCompetition;
import com.raldador.race.view.CoverView;
import com.raldador.race.view.GameStateView;
import com.raldador.race.view.HomeView;
import com.raldador.race.view.LoadingView;
import com.raldador.tar2.xui.gamestate.XGSHome;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RaceActivityTest
{
	@Before
	public void freshProcess()
	{
		// With the flag false at the start, the permission tests can only see it turn true from
		// their own results.
		RaceActivity.hasGetPermission = false;
	}

	@Test
	public void launchGoesThroughLoadingAndCoverToHome() throws Exception
	{
		// These saved flags work like those Device.home sets, so the tap on the cover leads
		// straight to the home screen.
		Device.prefs().edit().putBoolean("teach_12", true).putBoolean("btn_4", true).commit();
		SdkTestSupport.freshSdk(RuntimeEnvironment.getApplication());
		Device d = Device.launch();
		// Waits until the ad SDK manager reports it is initialized before any surface is made.
		SdkTestSupport.await(() -> SdkManager.getInstance().isInitialized());
		// No view exists until the 2D surface is created. makeSurfaces then shows the loading
		// view, and one second of frames reaches the cover.
		assertNull(d.view());
		d.makeSurfaces();
		assertTrue(d.view() instanceof LoadingView);
		d.frames(1);
		assertTrue(d.view() instanceof CoverView);
		d.tap(400, 240);
		assertTrue(d.view() instanceof HomeView);
		assertTrue(d.state() instanceof XGSHome);
		// Back on the home screen shows a confirm dialog, and its positive button returns to the
		// cover rather than leaving the activity.
		d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.idle();
		assertTrue(d.view() instanceof CoverView);
	}

	@Test
	public void cheatToolGetsOnlyTheWarning()
	{
		Device.launch();
		// No dialog exists before the package is installed, so the dialog found after the second
		// launch comes from the package check.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "cn.mc.sq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cheat);
		RaceActivity a = Device.controller().setup().get();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertTrue(shadowOf(warning).getMessage().toString().contains("八门神器"));
		// The warning keeps only its positive button, and the activity builds no 2D view behind
		// it.
		assertEquals(View.VISIBLE, warning.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, warning.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertNull(a.uiView);
	}

	@Test
	public void permissionsAskedAndFirstResultSetsTheFlag()
	{
		RaceActivity a = Device.launch().activity;
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertEquals(1, asked.requestCode);
		assertEquals(7, asked.requestedPermissions.length);
		assertFalse(RaceActivity.hasGetPermission);
		// Until a permission result arrives, no video ad exists.
		assertNull(a.videoAd);
		int[] results = new int[7];
		// Denying only index 1 still sets the flag and makes the video ad, and then denying index
		// 0 clears the flag. So the flag follows the first entry of the results.
		results[1] = PackageManager.PERMISSION_DENIED;
		a.onRequestPermissionsResult(1, asked.requestedPermissions, results);
		assertTrue(RaceActivity.hasGetPermission);
		assertNotNull(a.videoAd);
		results[0] = PackageManager.PERMISSION_DENIED;
		a.onRequestPermissionsResult(1, asked.requestedPermissions, results);
		assertFalse(RaceActivity.hasGetPermission);
	}

	@Test
	public void videoAdOnlyWhenEveryPermissionWasHeld()
	{
		String[] all = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION"};
		// all but the last: the set is asked for and nothing is held yet
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(all);
		RaceActivity a = Device.launch().activity;
		assertNotNull(shadowOf(a).getLastRequestedPermission());
		// With one permission still missing, the request is made and both the flag and the video
		// ad stay unset.
		assertFalse(RaceActivity.hasGetPermission);
		assertNull(a.videoAd);

		// Grants are held by the application, so the next launch holds all seven, requests
		// nothing, and sets both the flag and the video ad at once.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		a = Device.launch().activity;
		assertNull(shadowOf(a).getLastRequestedPermission());
		assertTrue(RaceActivity.hasGetPermission);
		assertNotNull(a.videoAd);
	}

	@Test
	public void lifecycleReachesTheViewAndBackIsTaken() throws Exception
	{
		// heard collects the lifecycle calls that reach the view installed below.
		final StringBuilder heard = new StringBuilder();
		ActivityController<RaceActivity> c = Device.controller().setup();
		final Device d = new Device(c.get());
		final GameStateView listening = new GameStateView()
		{
			public void onPause() { heard.append("pause "); }
			public void onResume() { heard.append("resume "); }
			public void onStart() { heard.append("start "); }
			public void onStop() { heard.append("stop "); }
			public void onDestroy() { heard.append("destroy"); }
		};
		// two requests from the 2D thread before the UI thread runs either: the later one stays
		Thread twoRequests = new Thread(() -> {
			d.activity.changeGameState(new GameStateView() {});
			d.activity.changeGameState(listening);
		});
		twoRequests.start();
		twoRequests.join();
		// After idle, the view left in place is listening. The first, empty view never appears in
		// heard.
		d.idle();
		GameServer server = GameServer.start();
		// Event request 15 makes BaiduCompetition fetch a rank from the local GameServer. The loop
		// polls up to 100 times, 50 ms apart (5 s), while the rank is still negative.
		d.activity.handleEventRequest(15, null, 0);
		d.idle();
		for (int i = 0; i < 100 && BaiduCompetition.getInstance().getLastRank() < 0; i++)
			Thread.sleep(50);
		server.stop();
		assertEquals(1, BaiduCompetition.getInstance().getLastRank());
		d.idle();
		c.pause();
		// Pausing the activity sets the 2D controller's private paused field, and resuming clears
		// it.
		assertTrue((Boolean) ReflectionHelpers.getField(d.ui().getController(), "paused"));
		c.resume();
		assertFalse((Boolean) ReflectionHelpers.getField(d.ui().getController(), "paused"));
		c.pause().stop().restart().resume();
		// Back is consumed (true) but does not finish the activity.
		assertTrue(d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(d.activity.isFinishing());

		c.pause().stop().destroy();
		// The record follows the controller steps: pause, resume, then pause stop start resume,
		// where restart shows as start because the view has no restart call, then pause stop
		// destroy.
		assertEquals("pause resume pause stop start resume pause stop destroy", heard.toString().trim());
	}
}
