package com.raldador.race.app;

import static org.robolectric.Shadows.shadowOf;

import a5game.common.XButton;
import a5game.motion.XNode;

import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import cn.alletia.nga.SdkTestSupport;

import com.lylib.OBilling;
import com.raldador.race.ui.core.RaceView2D;
import com.raldador.race.view.GameStateView;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tools.ScreenManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The device's part for a RaceActivity run in Robolectric: surfaces, frames, touches. */
public class Device
{
	public final RaceActivity activity;

	Device(RaceActivity activity)
	{
		this.activity = activity;
	}

	/** Starts RaceActivity as the launcher does. */
	public static Device launch()
	{
		return new Device(controller().setup().get());
	}

	/** RaceActivity's controller, before onCreate. */
	static ActivityController<RaceActivity> controller()
	{
		// The ad SDK's servers: the ad-server stand-in on this machine, which knows the game's app id.
		SdkTestSupport.server.addApp(Constants.APP_ID);
		return Robolectric.buildActivity(RaceActivity.class);
	}

	/** The 2D layer's surface is made: its callbacks hear it. */
	public void makeSurfaces()
	{
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(ui())).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			cb.surfaceCreated(holder);
		idle();
	}

	/** The saved user data (UserData's file), to set before a launch. */
	public static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0);
	}

	/** Up to the home screen with no start-up pop-up: the gold tutorial done, the VIP offer seen. */
	public static Device home()
	{
		prefs().edit().putBoolean("teach_12", true).putBoolean("btn_" + ResDefine.STORE.SHOW_VIP, true).commit();
		Device d = launch();
		d.makeSurfaces();
		d.frames(1);
		d.tap(400, 240);
		return d;
	}

	/** The billing stand-in's answer from now on: paid (true) or unpaid (false). */
	public static void paid(boolean paid)
	{
		ReflectionHelpers.setStaticField(OBilling.class, "paid", paid);
	}

	public RaceView2D ui()
	{
		return activity.uiView;
	}

	public GameStateView view()
	{
		return activity.current_view;
	}

	public XGSGameStateBase state()
	{
		return ui().getController().getCurrentState();
	}

	public void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets frames pass, 30 a second. */
	public void frames(float seconds)
	{
		for (int i = 0; i < Math.round(seconds * 30); i++)
		{
			ui().step(1 / 30f);
			idle();
		}
	}

	/** A tap at a point of the logical screen, through the 2D layer's touch handling. */
	public void tap(float x, float y)
	{
		float scale = ui().getHeight() > 0 ? ui().getHeight() / ScreenManager.sharedScreenManager().getHeight() : 1f;
		long t = SystemClock.uptimeMillis();
		ui().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * scale, y * scale, 0));
		ui().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * scale, y * scale, 0));
		idle();
	}

	/** A tap on the middle of the button's touch area. */
	public void tap(XButton b)
	{
		RectF r = b.getTouchRect();
		tap(r.centerX(), r.centerY());
	}

	/** The layers open on the state (its components), by class name. */
	public static String popUps(XGSGameStateBase s)
	{
		StringBuilder names = new StringBuilder();
		for (XNode n : s.getChildren())
			if (n.getZOrder() == XGSGameStateBase.COMPONENT_Z)
				names.append(names.length() > 0 ? " " : "").append(n.getClass().getSimpleName());
		return names.toString();
	}
}
