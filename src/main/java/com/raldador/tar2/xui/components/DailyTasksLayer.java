/*
 * Wraps a DailyTasksBox in a large panel with a close button, and passes frame updates and touches
 * on to it. The box gets no listener, so a taken reward shows only as the pop-up the box adds to
 * the state.
 */
package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XMotionEvent;
import a5game.motion.XSprite;

import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * The daily tasks layer: the day's tasks with their activity points and the activity rewards
 * (DailyTasksBox). Closing it tells the listener.
 */
public class DailyTasksLayer extends ModalLayer
{
	private final XButton btn_close;
	private final DailyTasksBox box;

	public DailyTasksLayer(XActionListener listener, XGSGameStateBase state)
	{
		super(listener);
		XSprite panel = addPanel(PANEL);
		addLabel(panel, "每日任务", 28, 0xffffd700, 0, -panel.getHeight() / 2f + 28);
		btn_close = addCloseButton(panel);
		box = new DailyTasksBox(state, null);
		box.setPos(0, 20);
		panel.addChild(box);
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		if (event.getSource() == btn_close)
		{
			close(0);
		}
	}

	@Override
	public void cycle(float elapsed)
	{
		super.cycle(elapsed);
		box.cycle(elapsed);
	}

	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		// Close and the layer's other buttons see the touch first, and only a touch they leave
		// reaches the box. The touch is always taken.
		if (!buttons.handleEvent(event))
		{
			box.handleEvent(event);
		}
		return true;
	}
}
