package com.raldador.race.ui.core;

import a5game.common.XMotionEvent;

import android.graphics.Canvas;

import com.raldador.race.xui.gamestate.XGSGameStateBase;

import java.util.ArrayList;

/**
 * The 2D layer's stack of states. The top state is cycled, drawn and given the touches; while
 * paused nothing is cycled or touched. Every call holds the 2D layer's locker.
 */
public class XGSController
{
	private final Object locker;
	private final ArrayList<XGSGameStateBase> stack = new ArrayList<XGSGameStateBase>();
	private boolean paused = false;

	XGSController(Object locker)
	{
		this.locker = locker;
	}

	/** Puts the state on top, then inits it (so a state it pushes in its init lies above it). */
	public void pushState(XGSGameStateBase state)
	{
		synchronized (locker)
		{
			stack.add(state);
			state.init();
		}
	}

	public XGSGameStateBase getCurrentState()
	{
		synchronized (locker)
		{
			return stack.isEmpty() ? null : stack.get(stack.size() - 1);
		}
	}

	/** Cleans up and removes every state. */
	public void cleanUpStack()
	{
		synchronized (locker)
		{
			for (int i = stack.size() - 1; i >= 0; i--)
				stack.get(i).cleanUp();
			stack.clear();
		}
	}

	public void pause()
	{
		synchronized (locker)
		{
			paused = true;
		}
	}

	public void resume()
	{
		synchronized (locker)
		{
			paused = false;
		}
	}

	public void cycle(float elapsed)
	{
		synchronized (locker)
		{
			XGSGameStateBase s = getCurrentState();
			if (!paused && s != null)
				s.cycle(elapsed);
		}
	}

	public void draw(Canvas canvas)
	{
		synchronized (locker)
		{
			XGSGameStateBase s = getCurrentState();
			if (s != null)
				s.draw(canvas);
		}
	}

	public boolean handleEvent(XMotionEvent event)
	{
		synchronized (locker)
		{
			XGSGameStateBase s = getCurrentState();
			return !paused && s != null && s.handleEvent(event);
		}
	}
}
