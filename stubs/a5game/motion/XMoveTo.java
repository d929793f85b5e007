/* Stand-in for the 2D engine (a5game): moves a node to a position over a time. */
package a5game.motion;

public class XMoveTo extends XFiniteTimeMotion
{
	private final float toX;
	private final float toY;
	private float fromX;
	private float fromY;

	public XMoveTo(float duration, float x, float y)
	{
		super(duration);
		this.toX = x;
		this.toY = y;
	}

	@Override
	public void startWithTarget(XMotionNode target)
	{
		super.startWithTarget(target);
		fromX = target.getPosX();
		fromY = target.getPosY();
	}

	@Override
	protected void update(float t)
	{
		target.setPos(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
	}
}
