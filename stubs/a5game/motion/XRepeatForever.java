/* Stand-in for the 2D engine (a5game): runs a motion again each time it ends, and never ends. */
package a5game.motion;

public class XRepeatForever extends XMotion
{
	private final XFiniteTimeMotion motion;

	public XRepeatForever(XFiniteTimeMotion motion)
	{
		this.motion = motion;
	}

	@Override
	public void startWithTarget(XMotionNode target)
	{
		super.startWithTarget(target);
		motion.startWithTarget(target);
	}

	@Override
	public boolean step(float dt)
	{
		if (motion.step(dt))
		{
			motion.notifyFinish();
			motion.startWithTarget(target);
		}
		return false;
	}
}
