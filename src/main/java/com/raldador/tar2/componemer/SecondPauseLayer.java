package com.raldador.tar2.componemer;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.motion.XSprite;

import com.raldador.tar2.xui.components.ModalLayer;

/**
 * The pause note of the driver select screen: a driver's produce is not due yet. It closes itself
 * after the given seconds, or at a touch, and tells its listener (id 0) once.
 */
public class SecondPauseLayer extends ModalLayer
{
	private final float seconds;
	private float time = 0;

	public SecondPauseLayer(int seconds, XActionListener listener)
	{
		super(listener);
		this.seconds = seconds;
		XSprite panel = addPanel(PANEL_SMALL);
		addLabel(panel, "车手正在生产中", 26, 0xffffd700, 0, -30);
		addLabel(panel, "请稍后再来领取", 22, 0xffffffff, 0, 20);
	}

	/** The time is counted once a frame, however often cycle is called. */
	@Override
	protected void step(float elapsed)
	{
		super.step(elapsed);
		time += elapsed;
		if (time >= seconds)
		{
			close(0);
		}
	}

	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		if (event.getAction() == XMotionEvent.ACTION_DOWN)
		{
			close(0);
		}
		return true;
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
	}
}
