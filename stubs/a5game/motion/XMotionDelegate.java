/* Stand-in for the 2D engine (a5game): told when a motion has finished on its node. */
package a5game.motion;

public interface XMotionDelegate
{
	void onMotionFinish(XMotion sender, XMotionNode node);
}
