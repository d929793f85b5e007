/* Stand-in for the 2D engine (a5game): the engine's context (for assets), UI-thread handler and random numbers. */
package a5game.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Random;

public class XTool
{
	private static Context context = null;
	private static Handler handler = null;
	private static final Random random = new Random();

	public static void init(Context ctx, FrameLayout main)
	{
		context = ctx;
	}

	public static Context getContext()
	{
		return context;
	}

	/** A handler on the UI thread. */
	public static synchronized Handler getHandler()
	{
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	/** A random int from min (included) to max (left out). */
	public static int getNextRnd(int min, int max)
	{
		return min + random.nextInt(max - min);
	}
}
