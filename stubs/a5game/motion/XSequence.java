/*
 * Stand-in for the 2D engine (a5game): runs motions one after another on the same node; each
 * step's own delegate is told when that step ends, the sequence's delegate when the last ends.
 */
package a5game.motion;

public class XSequence extends XFiniteTimeMotion
{
	private final XFiniteTimeMotion[] motions;
	private int index = 0;

	public XSequence(XFiniteTimeMotion... motions)
	{
		super(0);
		this.motions = motions;
	}

	@Override
	public void startWithTarget(XMotionNode target)
	{
		super.startWithTarget(target);
		index = 0;
		motions[0].startWithTarget(target);
	}

	@Override
	public boolean step(float dt)
	{
		while (index < motions.length)
		{
			XFiniteTimeMotion m = motions[index];
			if (!m.step(dt))
				return false;
			m.notifyFinish();
			dt = 0;
			index++;
			if (index < motions.length)
				motions[index].startWithTarget(target);
		}
		return true;
	}

	@Override
	protected void update(float t)
	{
	}
}
