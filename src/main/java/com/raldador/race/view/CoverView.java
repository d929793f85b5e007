/*
 * The cover screen has a single 2D state. It draws a dark full-screen backdrop, a title and a
 * prompt that fades down and back up forever. The first touch release asks the activity for
 * HomeView.
 */
package com.raldador.race.view;

import a5game.common.XMotionEvent;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;

import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * The cover: the game's title and a blinking prompt; a touch opens HomeView.
 */
public class CoverView extends GameStateView
{
	@Override
	protected void init()
	{
		setState(new XGSCover(this));
	}

	static class XGSCover extends XGSGameStateBase
	{
		/**
		 * Set on the first release so later releases, before the screen changes, do not open
		 * HomeView again.
		 */
		private boolean leaving = false;

		XGSCover(GameStateView parent)
		{
			super(parent);
		}

		@Override
		public void init()
		{
			super.init();
			addChild(new XColorRect(0, 0, (int) screen.getWidth(), (int) screen.getHeight(), 0xff102040));
			XLabel title = new XLabel("Race", 72);
			title.setColor(0xffffd040);
			title.setPos(screen.getCenterX(), screen.getCenterY() - 60);
			addChild(title);
			XLabel prompt = new XLabel("Touch to start", 28);
			prompt.setColor(0xffffffff);
			prompt.setPos(screen.getCenterX(), screen.getHeight() - 90);
			addChild(prompt);
			prompt.runMotion(new XRepeatForever(new XSequence(new XFadeTo(0.5f, 0.2f), new XFadeTo(0.5f, 1))));
		}

		@Override
		public boolean handleEvent(XMotionEvent event)
		{
			if (event.getAction() == XMotionEvent.ACTION_UP && !leaving)
			{
				leaving = true;
				parent.activity.changeGameState(new HomeView());
			}
			// The event counts as handled whatever its action, down and move included.
			return true;
		}
	}
}
