/*
 * Stand-in for the 2D engine (a5game): a tutorial overlay that dims the screen around one button,
 * shows its animations placed from the button's position, and lets touches reach that button only.
 */
package a5game.motion;

import a5game.common.XButton;
import a5game.common.XMotionEvent;
import a5game.lucidanimation.AnimationElement;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class XTeachLayer extends XNode
{
	private static final float FAR = 10000;

	private final XButton target;
	private final ArrayList<AnimationElement> anims = new ArrayList<AnimationElement>();

	public XTeachLayer(int type, XButton target)
	{
		this.target = target;
		setAnchorPoint(0, 0);
	}

	/** The animation's position is taken from the target button's position. */
	public void addAnim(AnimationElement anim)
	{
		anims.add(anim);
	}

	/** Every touch is taken; the target button gets it. */
	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		target.handleEvent(event);
		return true;
	}

	@Override
	protected void step(float elapsed)
	{
		super.step(elapsed);
		for (AnimationElement a : anims)
			a.cycle(elapsed);
	}

	@Override
	protected void drawSelf(Canvas canvas, float alpha)
	{
		Paint dim = new Paint();
		dim.setColor(0xff000000);
		dim.setAlpha(Math.round(128 * alpha));
		RectF t = target.getTouchRect();
		float[] a = convertToNodeSpace(t.left, t.top);
		float[] b = convertToNodeSpace(t.right, t.bottom);
		RectF hole = new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
		float[] o = target.convertToWorldSpace(0, 0);
		float[] p = convertToNodeSpace(o[0], o[1]);
		canvas.drawRect(-FAR, -FAR, FAR, hole.top, dim);
		canvas.drawRect(-FAR, hole.bottom, FAR, FAR, dim);
		canvas.drawRect(-FAR, hole.top, hole.left, hole.bottom, dim);
		canvas.drawRect(hole.right, hole.top, FAR, hole.bottom, dim);
		for (AnimationElement anim : anims)
			anim.draw(canvas, p[0], p[1], alpha);
	}
}
