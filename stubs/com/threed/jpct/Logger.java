/* Stand-in for the 3D engine's logger (com.threed.jpct): it logs nothing, so the level the game sets is not kept. */
package com.threed.jpct;

public class Logger
{
	public static void setLogLevel(int level)
	{
	}
}
