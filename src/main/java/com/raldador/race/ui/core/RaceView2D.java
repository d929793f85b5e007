package com.raldador.race.ui.core;

import a5game.common.XMotionEvent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raldador.tools.ScreenManager;

/**
 * The 2D layer: a transparent SurfaceView over the 3D one. While its surface lives a frame thread
 * calls step(elapsed) about 30 times a second: the controller's top state is cycled and drawn,
 * scaled from the logical screen (ScreenManager) to the view. Touches are turned into XMotionEvents
 * in logical coordinates and given to the top state. The first time its surface is made it tells
 * its listener (onXUIInitialized). The controller and the touches hold locker.
 */
public class RaceView2D extends SurfaceView implements SurfaceHolder.Callback
{
	private static final long FRAME_MS = 33;

	public final Object locker = new Object();

	private final XGSController controller = new XGSController(locker);
	private final XUIEventListener listener;
	private boolean initialized = false;
	private FrameThread frameThread = null;

	/** type and flags are kept for the callers' signature; this layer has one kind. */
	public RaceView2D(Context context, int type, XUIEventListener listener, int flags)
	{
		super(context);
		this.listener = listener;
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
		setFocusable(true);
	}

	public XGSController getController()
	{
		return controller;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (!initialized)
		{
			initialized = true;
			listener.onXUIInitialized();
		}
		Surface surface = holder.getSurface();
		if (frameThread == null && surface != null && surface.isValid())
		{
			frameThread = new FrameThread();
			frameThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		FrameThread t = frameThread;
		frameThread = null;
		if (t != null)
		{
			t.running = false;
			try
			{
				t.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/** One frame: cycles the top state by elapsed seconds, then draws it if the surface is there. */
	public void step(float elapsed)
	{
		controller.cycle(elapsed);
		SurfaceHolder holder = getHolder();
		Surface surface = holder.getSurface();
		if (surface == null || !surface.isValid())
			return;
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;
		try
		{
			drawFrame(canvas);
		}
		finally
		{
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/** Clears the canvas and draws the top state on it, scaled to the canvas's height. */
	public void drawFrame(Canvas canvas)
	{
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		float scale = scaleFor(canvas.getHeight());
		int save = canvas.save();
		canvas.scale(scale, scale);
		controller.draw(canvas);
		canvas.restoreToCount(save);
	}

	/** Pixels per logical unit for a height in pixels (1 while either is unknown). */
	private static float scaleFor(float pixelHeight)
	{
		float h = ScreenManager.sharedScreenManager().getHeight();
		return h > 0 && pixelHeight > 0 ? pixelHeight / h : 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			action = XMotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			action = XMotionEvent.ACTION_MOVE;
			break;
		case MotionEvent.ACTION_UP:
			action = XMotionEvent.ACTION_UP;
			break;
		case MotionEvent.ACTION_CANCEL:
			action = XMotionEvent.ACTION_CANCEL;
			break;
		default:
			return true;
		}
		float scale = scaleFor(getHeight());
		controller.handleEvent(new XMotionEvent(action, event.getX() / scale, event.getY() / scale));
		return true;
	}

	private class FrameThread extends Thread
	{
		volatile boolean running = true;

		FrameThread()
		{
			super("RaceView2D-frames");
		}

		@Override
		public void run()
		{
			long last = SystemClock.uptimeMillis();
			while (running)
			{
				long now = SystemClock.uptimeMillis();
				step(Math.min(0.1f, (now - last) / 1000f));
				last = now;
				long wait = FRAME_MS - (SystemClock.uptimeMillis() - now);
				if (wait > 0)
					SystemClock.sleep(wait);
			}
		}
	}
}
