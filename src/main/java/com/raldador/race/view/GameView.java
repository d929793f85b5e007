package com.raldador.race.view;

import a5game.motion.XColorRect;
import a5game.motion.XLabel;

import com.raldador.race.data.UserData;
import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * The race, and the other 3D engine scenes (the arena race, the garage), which this code does not
 * hold; the plain state shows the scene's name, or for a race the level it was started for
 * (UserData's current level: combat levels are 1000 + their index), and Back returns to HomeView.
 */
public class GameView extends GameStateView
{
	/** The scene's name; null for a race. */
	private final String scene;

	public GameView()
	{
		this(null);
	}

	public GameView(String scene)
	{
		this.scene = scene;
	}

	@Override
	protected void init()
	{
		setState(new XGSRace(this, scene));
	}

	static class XGSRace extends XGSGameStateBase
	{
		private final String scene;

		XGSRace(GameStateView parent, String scene)
		{
			super(parent);
			this.scene = scene;
		}

		@Override
		public void init()
		{
			super.init();
			int level = UserData.instance().getCurrentLevel();
			String name = scene != null ? scene : level >= 1000 ? "Combat level " + (level - 1000 + 1) : "Level " + (level + 1);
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
