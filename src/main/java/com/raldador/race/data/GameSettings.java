package com.raldador.race.data;

/**
 * Fixed game rules shared by the data classes.
 */
public class GameSettings
{
	private static GameSettings instance = null;

	/** Number of levels of the classic mode; level scores are indexed 0..LEVEL_COUNT-1. */
	public final int LEVEL_COUNT = 12;
	/** Gold mode tickets a new player starts with. */
	public final int START_GOLD_TICKETS = 1;

	public static synchronized GameSettings instance()
	{
		if (instance == null)
		{
			instance = new GameSettings();
		}
		return instance;
	}
}
