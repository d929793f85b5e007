/* Stand-in for the 2D engine (a5game): a motion that lasts a fixed number of seconds. */
package a5game.motion;

public abstract class XFiniteTimeMotion extends XMotion
{
	private final float duration;
	private float elapsed = 0;

	public XFiniteTimeMotion(float duration)
	{
		this.duration = duration;
	}

	@Override
	public void startWithTarget(XMotionNode target)
	{
		super.startWithTarget(target);
		elapsed = 0;
	}

	@Override
	public boolean step(float dt)
	{
		elapsed += dt;
		float t = duration <= 0 ? 1 : Math.min(1, elapsed / duration);
		update(t);
		return t >= 1;
	}

	/** Sets the target to the state at t (0 at the start, 1 at the end). */
	protected abstract void update(float t);
}
