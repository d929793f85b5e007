/* Stand-in for the 2D engine (a5game): a node filled with one colour; its position is its top-left. */
package a5game.motion;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class XColorRect extends XNode
{
	private final int color;

	public XColorRect(int x, int y, int width, int height, int color)
	{
		setAnchorPoint(0, 0);
		setPos(x, y);
		setContentSize(width, height);
		this.color = color;
	}

	@Override
	protected void drawSelf(Canvas canvas, float alpha)
	{
		Paint p = new Paint();
		p.setColor(color);
		p.setAlpha(Math.round(Color.alpha(color) * alpha));
		canvas.drawRect(getContentRect(), p);
	}
}
