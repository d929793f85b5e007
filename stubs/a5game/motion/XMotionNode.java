/*
 * Stand-in for the 2D engine (a5game): what motions act on; position, scale, alpha, visibility
 * and the motions it runs. XNode adds the tree, size and drawing.
 */
package a5game.motion;

import java.util.ArrayList;

public class XMotionNode
{
	protected float posX = 0;
	protected float posY = 0;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float alpha = 1;
	protected boolean visible = true;

	private final ArrayList<XMotion> motions = new ArrayList<XMotion>();

	public float getPosX()
	{
		return posX;
	}

	public float getPosY()
	{
		return posY;
	}

	public void setPos(float x, float y)
	{
		posX = x;
		posY = y;
	}

	public void setPosX(float x)
	{
		posX = x;
	}

	public void setPosY(float y)
	{
		posY = y;
	}

	public void setScale(float scale)
	{
		scaleX = scale;
		scaleY = scale;
	}

	public void setScaleX(float scale)
	{
		scaleX = scale;
	}

	public void setScaleY(float scale)
	{
		scaleY = scale;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	/** 0 is transparent, 1 opaque; children are drawn with their parents' alpha multiplied in. */
	public void setAlpha(float alpha)
	{
		this.alpha = Math.max(0, Math.min(1, alpha));
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}

	/** Starts the motion on this node, beside the motions already running (a running one restarts). */
	public void runMotion(XMotion motion)
	{
		if (motion == null)
			return;
		motions.remove(motion);
		motion.startWithTarget(this);
		motions.add(motion);
	}

	public void stopAllMotions()
	{
		motions.clear();
	}

	/** Advances the running motions; an ended motion is dropped, then its delegate is told. */
	protected void stepMotions(float dt)
	{
		if (motions.isEmpty())
			return;
		for (XMotion m : new ArrayList<XMotion>(motions))
		{
			if (!motions.contains(m))
				continue;
			if (m.step(dt))
			{
				motions.remove(m);
				m.notifyFinish();
			}
		}
	}
}
