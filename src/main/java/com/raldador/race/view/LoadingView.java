package com.raldador.race.view;

import a5game.motion.XColorRect;
import a5game.motion.XLabel;

import com.raldador.race.data.GameConfig;
import com.raldador.race.service.CarModelCache;
import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * The first screen: loads the data the other screens use (cars and their models, the garage),
 * one step a frame behind a progress bar, then opens CoverView.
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
		private static final int BAR_WIDTH = 400;

		private XColorRect bar = null;
		private int step = 0;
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
			text.setPos(screen.getCenterX(), screen.getCenterY() - 40);
			addChild(text);
			int x = (int) screen.getCenterX() - BAR_WIDTH / 2;
			addChild(new XColorRect(x, (int) screen.getCenterY(), BAR_WIDTH, 16, 0xff404040));
			bar = new XColorRect(x, (int) screen.getCenterY(), 0, 16, 0xff30c030);
			addChild(bar);
		}

		/** Step 0 reads the cars, 1..n makes car n-1's model, n+1 the garage; then the cover. */
		@Override
		public void cycle(float elapsed)
		{
			super.cycle(elapsed);
			if (done)
				return;
			int cars = GameConfig.instance().carTypes.size();
			if (step > 0 && step <= cars)
				CarModelCache.instance().getCarModel(step - 1);
			else if (step == cars + 1)
				CarModelCache.instance().getCarport();
			step++;
			bar.setContentSize(BAR_WIDTH * Math.min(1f, step / (cars + 2f)), 16);
			if (step > cars + 1)
			{
				done = true;
				parent.activity.changeGameState(new CoverView());
			}
		}
	}
}
