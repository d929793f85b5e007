/*
 * Stand-in for the 2D engine (a5game): text drawn from a strip image of glyphs of equal width.
 * The strip holds charCount glyphs for the characters from startChar on ('0' = 48: "0123456789:").
 */
package a5game.motion;

import a5game.common.XTextureCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class XLabelAtlas extends XNode
{
	private final int startChar;
	private final int charCount;
	private final Bitmap bitmap;
	private String text;

	public XLabelAtlas(int startChar, String texture, String text, int charCount)
	{
		this.startChar = startChar;
		this.charCount = Math.max(1, charCount);
		this.bitmap = XTextureCache.getInstance().getTexture(texture);
		setString(text);
	}

	private float glyphWidth()
	{
		return (float) bitmap.getWidth() / charCount;
	}

	public void setString(String text)
	{
		this.text = text == null ? "" : text;
		setContentSize(this.text.length() * glyphWidth(), bitmap.getHeight());
	}

	public String getString()
	{
		return text;
	}

	@Override
	protected void drawSelf(Canvas canvas, float alpha)
	{
		RectF r = getContentRect();
		float gw = glyphWidth();
		for (int i = 0; i < text.length(); i++)
		{
			int g = text.charAt(i) - startChar;
			if (g < 0 || g >= charCount)
				continue;
			Rect src = new Rect(Math.round(g * gw), 0, Math.round((g + 1) * gw), bitmap.getHeight());
			RectF dst = new RectF(r.left + i * gw, r.top, r.left + (i + 1) * gw, r.bottom);
			canvas.drawBitmap(bitmap, src, dst, paint(alpha));
		}
	}
}
