/*
 * Stand-in for the 2D engine (a5game): a motion run on a node by XMotionNode.runMotion. It is
 * advanced by the node's cycle; when it ends it is dropped from the node and its delegate is told.
 */
package a5game.motion;

public abstract class XMotion
{
	private XMotionDelegate delegate = null;
	protected XMotionNode target = null;

	public void setDelegate(XMotionDelegate delegate)
	{
		this.delegate = delegate;
	}

	/** (Re)starts the motion on target, reading the target's values it starts from. */
	public void startWithTarget(XMotionNode target)
	{
		this.target = target;
	}

	/** Advances the motion by elapsed seconds; true once it has ended. */
	public abstract boolean step(float elapsed);

	/** Tells the delegate that the motion has ended. */
	void notifyFinish()
	{
		if (delegate != null)
			delegate.onMotionFinish(this, target);
	}
}
