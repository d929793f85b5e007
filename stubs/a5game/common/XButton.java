/*
 * Stand-in for the 2D engine (a5game): a button node; its position is its top-left. An image
 * button shows its images (normal, then optional pressed and disabled; without them the normal
 * one is shaded); a no-image button is a bare touch area. A touch that goes down and up inside
 * its touch area, while it is enabled and visible itself (under a hidden node it still takes
 * touches: a panel's tab that shows its hidden panel), sends an XActionEvent (id = its command) to
 * its listener. The touch area follows the button as it moves, so setUpTouchRage has nothing to
 * refresh.
 */
package a5game.common;

import a5game.motion.XNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

public class XButton extends XNode
{
	private Bitmap[] images = new Bitmap[0];
	private XActionListener listener = null;
	private int command = -1;
	private boolean enabled = true;
	private boolean pressed = false;
	private boolean tracking = false;
	/** Set by setTouchRange, around the button's position; null: its content. */
	private RectF touchRange = null;

	protected XButton()
	{
		setAnchorPoint(0, 0);
	}

	/** imgs: the normal image, then optionally the pressed and the disabled one. */
	public static XButton createImgsButton(String... imgs)
	{
		XButton b = new XButton();
		b.images = new Bitmap[imgs.length];
		for (int i = 0; i < imgs.length; i++)
			b.images[i] = XTextureCache.getInstance().getTexture(imgs[i]);
		b.setContentSize(b.images[0].getWidth(), b.images[0].getHeight());
		return b;
	}

	public static XButton createNoImgButton(int x, int y, int width, int height)
	{
		XButton b = new XButton();
		b.setPos(x, y);
		b.setContentSize(width, height);
		return b;
	}

	public void setActionListener(XActionListener listener)
	{
		this.listener = listener;
	}

	public void setCommand(int command)
	{
		this.command = command;
	}

	public int getCommand()
	{
		return command;
	}

	public void setEnable(boolean enabled)
	{
		this.enabled = enabled;
		if (!enabled)
			pressed = tracking = false;
	}

	public boolean isEnable()
	{
		return enabled;
	}

	/** The touch area, around the button's position, instead of its content. */
	public void setTouchRange(float x, float y, float width, float height)
	{
		touchRange = new RectF(x, y, x + width, y + height);
	}

	private RectF localTouchRect()
	{
		return touchRange != null ? touchRange : getContentRect();
	}

	public void setUpTouchRage()
	{
	}

	/** The touch area on the screen, from where the button is now. */
	public RectF getTouchRect()
	{
		RectF r = localTouchRect();
		float[] a = convertToWorldSpace(r.left, r.top);
		float[] b = convertToWorldSpace(r.right, r.bottom);
		return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
	}

	/** Whether the screen point lies in the touch area, as the button stands now. */
	public boolean hitTest(float x, float y)
	{
		float[] p = convertToNodeSpace(x, y);
		return localTouchRect().contains(p[0], p[1]);
	}

	/** Enabled and visible itself. */
	public boolean isTouchable()
	{
		return enabled && isVisible();
	}

	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		switch (event.getAction())
		{
		case XMotionEvent.ACTION_DOWN:
			if (!isTouchable() || !hitTest(event.getX(), event.getY()))
				return false;
			pressed = tracking = true;
			return true;
		case XMotionEvent.ACTION_MOVE:
			if (!tracking)
				return false;
			pressed = isTouchable() && hitTest(event.getX(), event.getY());
			return true;
		case XMotionEvent.ACTION_UP:
			if (!tracking)
				return false;
			boolean fire = isTouchable() && hitTest(event.getX(), event.getY());
			pressed = tracking = false;
			if (fire)
				performAction();
			return true;
		case XMotionEvent.ACTION_CANCEL:
			if (!tracking)
				return false;
			pressed = tracking = false;
			return true;
		}
		return false;
	}

	/** Sends the button's XActionEvent to its listener. */
	public void performAction()
	{
		if (listener != null)
			listener.actionPerformed(new XActionEvent(this));
	}

	/** Drops a touch in progress (the button is no longer touchable). */
	public void cancelTouch()
	{
		pressed = tracking = false;
	}

	@Override
	protected void drawSelf(Canvas canvas, float alpha)
	{
		if (images.length == 0)
			return;
		Bitmap img = images[0];
		Paint p = paint(enabled ? alpha : alpha * 0.5f);
		if (!enabled && images.length > 2)
		{
			img = images[2];
			p = paint(alpha);
		}
		else if (pressed)
		{
			if (images.length > 1)
				img = images[1];
			else
			{
				ColorMatrix m = new ColorMatrix();
				m.setScale(0.7f, 0.7f, 0.7f, 1f);
				p.setColorFilter(new ColorMatrixColorFilter(m));
			}
		}
		canvas.drawBitmap(img, null, getContentRect(), p);
	}
}
