/*
 * Stand-in for the 2D engine's animation player (a5game.lucidanimation). An animation shows
 * frames from its textures in turn, FRAME_TIME seconds each. The animation file (a text asset)
 * lists one animation a line, as the indices of its frames' textures separated by spaces
 * ("0 1 2 1"); '#' starts a comment line. An animation the file does not hold (or a missing file)
 * shows every texture in order.
 */
package a5game.lucidanimation;

import a5game.common.XTextureCache;
import a5game.common.XTool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AnimationElement
{
	public static final float FRAME_TIME = 0.1f;

	private final Bitmap[] textures;
	private final ArrayList<int[]> animations = new ArrayList<int[]>();

	private int[] frames;
	private int frameIndex = 0;
	private float time = 0;
	private boolean loop = false;
	private boolean playing = false;
	private float posX = 0;
	private float posY = 0;

	public AnimationElement(String animation, String... textures)
	{
		this.textures = new Bitmap[textures.length];
		for (int i = 0; i < textures.length; i++)
			this.textures[i] = XTextureCache.getInstance().getTexture(textures[i]);
		load(animation);
		frames = framesOf(0);
	}

	private void load(String path)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(XTool.getContext().getAssets().open(path), "UTF-8"));
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					String[] parts = line.split("\\s+");
					int[] f = new int[parts.length];
					for (int i = 0; i < parts.length; i++)
						f[i] = Integer.parseInt(parts[i]);
					animations.add(f);
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			// no (readable) file: every animation shows all textures
			animations.clear();
		}
	}

	private int[] framesOf(int index)
	{
		if (index >= 0 && index < animations.size())
			return animations.get(index);
		int[] all = new int[textures.length];
		for (int i = 0; i < all.length; i++)
			all[i] = i;
		return all;
	}

	public void startAnimation(int index)
	{
		startAnimation(index, false);
	}

	public void startAnimation(int index, boolean loop)
	{
		frames = framesOf(index);
		this.loop = loop;
		frameIndex = 0;
		time = 0;
		playing = true;
	}

	/** Advances the animation; a non-looping one stops on its last frame. */
	public void cycle(float elapsed)
	{
		if (!playing || frames.length == 0)
			return;
		time += elapsed;
		while (time >= FRAME_TIME)
		{
			time -= FRAME_TIME;
			if (frameIndex + 1 < frames.length)
				frameIndex++;
			else if (loop)
				frameIndex = 0;
			else
			{
				playing = false;
				return;
			}
		}
	}

	public Bitmap getCurrentFrame()
	{
		if (frames.length == 0)
			return null;
		int t = frames[frameIndex];
		return t >= 0 && t < textures.length ? textures[t] : null;
	}

	public int getWidth()
	{
		int w = 0;
		for (Bitmap b : textures)
			w = Math.max(w, b.getWidth());
		return w;
	}

	public int getHeight()
	{
		int h = 0;
		for (Bitmap b : textures)
			h = Math.max(h, b.getHeight());
		return h;
	}

	public void setPosX(float x)
	{
		posX = x;
	}

	public void setPosY(float y)
	{
		posY = y;
	}

	/** Draws the current frame centred on (x + posX, y + posY). */
	public void draw(Canvas canvas, float x, float y, float alpha)
	{
		Bitmap b = getCurrentFrame();
		if (b == null)
			return;
		float cx = x + posX;
		float cy = y + posY;
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setAlpha(Math.round(255 * alpha));
		canvas.drawBitmap(b, null, new RectF(cx - b.getWidth() / 2f, cy - b.getHeight() / 2f, cx + b.getWidth() / 2f,
				cy + b.getHeight() / 2f), p);
	}
}
