/* Stand-in for the 2D engine (a5game): scales a node to a scale over a time. */
package a5game.motion;

public class XScaleTo extends XFiniteTimeMotion
{
	private final float toX;
	private final float toY;
	private float fromX;
	private float fromY;

	public XScaleTo(float duration, float scale)
	{
		this(duration, scale, scale);
	}

	public XScaleTo(float duration, float scaleX, float scaleY)
	{
		super(duration);
		this.toX = scaleX;
		this.toY = scaleY;
	}

	@Override
	public void startWithTarget(XMotionNode target)
	{
		super.startWithTarget(target);
		fromX = target.getScaleX();
		fromY = target.getScaleY();
	}

	@Override
	protected void update(float t)
	{
		target.setScaleX(fromX + (toX - fromX) * t);
		target.setScaleY(fromY + (toY - fromY) * t);
	}
}
