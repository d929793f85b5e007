/* Stand-in for the 2D engine (a5game): a point. Nothing reads its coordinates, so they are not kept. */
package a5game.common;

public class XPoint
{
	public XPoint(float x, float y)
	{
	}
}
