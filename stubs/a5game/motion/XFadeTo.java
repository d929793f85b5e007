/* Stand-in for the 2D engine (a5game): changes a node's alpha to a value over a time. */
package a5game.motion;

public class XFadeTo extends XFiniteTimeMotion
{
	private final float toAlpha;
	private float fromAlpha;

	public XFadeTo(float duration, float alpha)
	{
		super(duration);
		this.toAlpha = alpha;
	}

	@Override
	public void startWithTarget(XMotionNode target)
	{
		super.startWithTarget(target);
		fromAlpha = target.getAlpha();
	}

	@Override
	protected void update(float t)
	{
		target.setAlpha(fromAlpha + (toAlpha - fromAlpha) * t);
	}
}
