package com.raldador.race.view;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.raldador.jpct.JPCTSurfaceView;
import com.raldador.race.app.RaceActivity;
import com.raldador.race.ui.core.RaceView2D;
import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * A screen of the game (loading, cover, home, race). RaceActivity.changeGameState makes one
 * current: initWithParam keeps the activity and the 2D layer, then calls init(), where a subclass
 * puts its 2D state on the controller (setState). sendMessage delivers to handleMessage and
 * postMessage runs a Runnable, both on the UI thread, until cleanUp. The
 * lifecycle and input hooks do nothing here, except that Back goes to the top state's
 * onBackPressed while the view is completely loaded.
 */
public abstract class GameStateView
{
	private static GameStateView current = null;

	protected RaceActivity activity = null;
	protected RaceView2D uiView = null;

	private boolean completeLoaded = true;
	private boolean cleanedUp = false;

	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (!cleanedUp)
				GameStateView.this.handleMessage(msg);
		}
	};

	/** The view RaceActivity made current last (null once it is cleaned up). */
	public static GameStateView getCurrent()
	{
		return current;
	}

	public void initWithParam(RaceActivity activity, FrameLayout main, RaceView2D uiView, JPCTSurfaceView glView)
	{
		this.activity = activity;
		this.uiView = uiView;
		current = this;
		init();
	}

	/** Builds the screen; called once by initWithParam. */
	protected void init()
	{
	}

	/** A message sent by sendMessage, on the UI thread. */
	protected void handleMessage(Message msg)
	{
	}

	public void sendMessage(int what, int arg1, int arg2, Object obj)
	{
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	public void postMessage(final Runnable r)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!cleanedUp)
					r.run();
			}
		});
	}

	/** Makes state the only 2D state (the ones before are cleaned up). */
	public void setState(XGSGameStateBase state)
	{
		synchronized (uiView.locker)
		{
			uiView.getController().cleanUpStack();
			uiView.getController().pushState(state);
		}
	}

	public void setCompleteLoaded(boolean completeLoaded)
	{
		this.completeLoaded = completeLoaded;
	}

	/** Drops the messages still pending; the view sends and handles none after this. */
	public void cleanUp()
	{
		cleanedUp = true;
		handler.removeCallbacksAndMessages(null);
		if (current == this)
			current = null;
	}

	public void onDestroy()
	{
		cleanUp();
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}

	/** Back goes to the top state's onBackPressed (ignored while not completely loaded) and is taken. */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		if (completeLoaded)
		{
			synchronized (uiView.locker)
			{
				XGSGameStateBase state = uiView.getController().getCurrentState();
				if (state != null)
					state.onBackPressed();
			}
		}
		return true;
	}

	public void onSensorChanged(SensorEvent event)
	{
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	public void onXUIInitialized()
	{
	}

	public void onXUIButtonEvent(int id)
	{
	}

	public void onXUISubStateChanged(int sub_state)
	{
	}
}
