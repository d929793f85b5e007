/* Stand-in for the 2D engine (a5game): a node showing one image from the app's assets, centred on its position. */
package a5game.motion;

import a5game.common.XTextureCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class XSprite extends XNode
{
	protected Bitmap bitmap = null;

	/** A missing or null path gives a small blank image. */
	public XSprite(String path)
	{
		setTexture(path);
	}

	public void setTexture(String path)
	{
		bitmap = XTextureCache.getInstance().getTexture(path);
		setContentSize(bitmap.getWidth(), bitmap.getHeight());
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	@Override
	protected void drawSelf(Canvas canvas, float alpha)
	{
		drawBitmap(canvas, bitmap, getContentRect(), alpha);
	}
}
