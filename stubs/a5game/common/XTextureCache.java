/*
 * Stand-in for the 2D engine (a5game): images loaded once from the app's assets by path. A null
 * path, a missing file or an unreadable image gives a small blank bitmap.
 */
package a5game.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

public class XTextureCache
{
	private static XTextureCache instance = null;

	private final HashMap<String, Bitmap> textures = new HashMap<String, Bitmap>();

	public static synchronized XTextureCache getInstance()
	{
		if (instance == null)
			instance = new XTextureCache();
		return instance;
	}

	public synchronized Bitmap getTexture(String path)
	{
		Bitmap b = textures.get(path);
		if (b == null)
		{
			b = load(path);
			textures.put(path, b);
		}
		return b;
	}

	private static Bitmap load(String path)
	{
		Bitmap b = null;
		if (path != null && XTool.getContext() != null)
		{
			try
			{
				InputStream in = XTool.getContext().getAssets().open(path);
				try
				{
					b = BitmapFactory.decodeStream(in);
				}
				finally
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				b = null;
			}
		}
		return b != null ? b : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	/** Drops every loaded image; the next use loads it again. */
	public synchronized void purgeTextureCache()
	{
		textures.clear();
	}
}
