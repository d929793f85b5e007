/* Stand-in for the 2D engine (a5game): a motion that only waits. */
package a5game.motion;

public class XDelayTime extends XFiniteTimeMotion
{
	public XDelayTime(float duration)
	{
		super(duration);
	}

	@Override
	protected void update(float t)
	{
	}
}
