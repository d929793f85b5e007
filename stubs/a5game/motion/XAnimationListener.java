/* Stand-in for the 2D engine (a5game): told when a non-looping animation sprite has played out. */
package a5game.motion;

public interface XAnimationListener
{
	void onAnimationFinish(XAnimationSprite sender);
}
