/*
 * Stand-in for the 2D engine (a5game): a line of text in a font size and colour, centred on its
 * position; the optional third argument takes the flags HCENTER 1, VCENTER 2 and LEFT 4 (the text
 * starts at the position).
 */
package a5game.motion;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class XLabel extends XNode
{
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;
	private int color = Color.WHITE;

	public XLabel(String text, int size)
	{
		this(text, size, HCENTER | VCENTER);
	}

	public XLabel(String text, int size, int align)
	{
		textPaint.setTextSize(size);
		if ((align & LEFT) != 0)
			anchorX = 0;
		setString(text);
	}

	public void setString(String text)
	{
		this.text = text == null ? "" : text;
		setContentSize(textPaint.measureText(this.text), textPaint.getTextSize());
	}

	public String getString()
	{
		return text;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	@Override
	protected void drawSelf(Canvas canvas, float alpha)
	{
		RectF r = getContentRect();
		textPaint.setColor(color);
		textPaint.setAlpha(Math.round(Color.alpha(color) * alpha));
		canvas.drawText(text, r.left, r.bottom - textPaint.descent(), textPaint);
	}
}
