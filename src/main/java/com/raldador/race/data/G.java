package com.raldador.race.data;

/**
 * Global constants of the game.
 */
public class G
{
	/** The design screen the 2D layout is made for (landscape). */
	public static final int DEFAULT_SCREEN_WIDTH = 854;
	public static final int DEFAULT_SCREEN_HEIGHT = 480;
}
