package com.raldador.race.view;

import a5game.motion.XColorRect;
import a5game.motion.XLabel;

import com.raldador.race.data.UserData;
import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * The race. Its scene is a 3D engine scene, which this code does not hold; the plain state shows
 * the level the race was started for (UserData's current level: combat levels are 1000 + their
 * index) and Back returns to HomeView.
 */
public class GameView extends GameStateView
{
	@Override
	protected void init()
	{
		setState(new XGSRace(this));
	}

	static class XGSRace extends XGSGameStateBase
	{
		XGSRace(GameStateView parent)
		{
			super(parent);
		}

		@Override
		public void init()
		{
			super.init();
			int level = UserData.instance().getCurrentLevel();
			String name = level >= 1000 ? "Combat level " + (level - 1000 + 1) : "Level " + (level + 1);
			addChild(new XColorRect(0, 0, (int) screen.getWidth(), (int) screen.getHeight(), 0xff203020));
			XLabel text = new XLabel(name, 40);
			text.setColor(0xffffffff);
			text.setPos(screen.getCenterX(), screen.getCenterY());
			addChild(text);
		}

		@Override
		public void onBackPressed()
		{
			parent.activity.changeGameState(new HomeView());
		}
	}
}
