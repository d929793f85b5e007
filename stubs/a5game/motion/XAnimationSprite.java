/*
 * Stand-in for the 2D engine (a5game): a node showing an AnimationElement. Its frames advance
 * only through its own cycle(elapsed) (the tree's frame advances its motions alone).
 */
package a5game.motion;

import a5game.lucidanimation.AnimationElement;

import android.graphics.Canvas;
import android.graphics.RectF;

public class XAnimationSprite extends XNode
{
	private final AnimationElement element;

	public XAnimationSprite(String animation, String... textures)
	{
		element = new AnimationElement(animation, textures);
		setContentSize(element.getWidth(), element.getHeight());
	}

	public AnimationElement getAnimationElement()
	{
		return element;
	}

	@Override
	public void cycle(float elapsed)
	{
		super.cycle(elapsed);
		element.cycle(elapsed);
	}

	@Override
	protected void drawSelf(Canvas canvas, float alpha)
	{
		RectF r = getContentRect();
		element.draw(canvas, r.centerX(), r.centerY(), alpha);
	}
}
