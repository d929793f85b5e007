/* Stand-in for the 3D engine's logger (com.threed.jpct): keeps the log level the game sets. */
package com.threed.jpct;

public class Logger
{
	private static int logLevel = 0;

	public static void setLogLevel(int level)
	{
		logLevel = level;
	}
}
