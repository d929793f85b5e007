package com.raldador.race.data;

/**
 * The size of the UI the screens lay out on, set once at start.
 */
public class UI
{
	public static int WIDTH = G.DEFAULT_SCREEN_WIDTH;
	public static int HEIGHT = G.DEFAULT_SCREEN_HEIGHT;

	public static void set(int width, int height)
	{
		WIDTH = width;
		HEIGHT = height;
	}
}
