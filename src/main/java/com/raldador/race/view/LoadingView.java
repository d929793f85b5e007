package com.raldador.race.view;

import a5game.motion.XColorRect;
import a5game.motion.XLabel;

import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * The first screen, shown while RaceActivity preloads the cars' models and the garage in the
 * background (CarModelCache makes any one not yet there when it is asked for); its first frame
 * opens CoverView.
 */
public class LoadingView extends GameStateView
{
	@Override
	protected void init()
	{
		setState(new XGSLoading(this));
	}

	static class XGSLoading extends XGSGameStateBase
	{
		private boolean done = false;

		XGSLoading(GameStateView parent)
		{
			super(parent);
		}

		@Override
		public void init()
		{
			super.init();
			addChild(new XColorRect(0, 0, (int) screen.getWidth(), (int) screen.getHeight(), 0xff000000));
			XLabel text = new XLabel("Loading...", 28);
			text.setColor(0xffffffff);
			text.setPos(screen.getCenterX(), screen.getCenterY());
			addChild(text);
		}

		@Override
		public void cycle(float elapsed)
		{
			super.cycle(elapsed);
			if (!done)
			{
				done = true;
				parent.activity.changeGameState(new CoverView());
			}
		}
	}
}
