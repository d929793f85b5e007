package com.raldador.race.data;

/**
 * The size of the UI the screens lay out on, set once at start. The screens take theirs from
 * ScreenManager, so nothing reads it and it is not kept.
 */
public class UI
{
	public static void set(int width, int height)
	{
	}
}
