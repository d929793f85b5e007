/* Stand-in for the 2D engine (a5game): a point. */
package a5game.common;

public class XPoint
{
	public float x;
	public float y;

	public XPoint()
	{
	}

	public XPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
