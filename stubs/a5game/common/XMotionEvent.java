/* Stand-in for the 2D engine (a5game): a touch, in the 2D layer's design coordinates. */
package a5game.common;

public class XMotionEvent
{
	public static final int ACTION_DOWN = 0;
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_CANCEL = 3;

	private final int action;
	private final float x;
	private final float y;

	public XMotionEvent(int action, float x, float y)
	{
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public int getAction()
	{
		return action;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
