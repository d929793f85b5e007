/*
 * Stand-in for the 2D engine (a5game): a node of the plain scene graph. A child's position is
 * relative to its parent's position (its anchor point), in the parent's scaled space; the node's
 * own content (image, text) is drawn around the position by the anchor. A node added to a second
 * parent stays under the first too and appears under each; it counts as shown when it is shown
 * under one of them, and is placed (for touches) under the first one where it is shown. cycle(elapsed) on a root
 * (a node with no parent, such as a game state) starts a frame and advances the motions of the
 * whole tree once; cycle on a node within the tree in the same frame advances nothing twice.
 */
package a5game.motion;

import a5game.common.XMotionEvent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XNode extends XMotionNode
{
	private static int frame = 0;

	private final ArrayList<XNode> parents = new ArrayList<XNode>();
	private final ArrayList<XNode> children = new ArrayList<XNode>();
	private int zOrder = 0;
	private int lastFrame = -1;
	private Rect clipRect = null;

	protected float width = 0;
	protected float height = 0;
	protected float anchorX = 0.5f;
	protected float anchorY = 0.5f;

	public XNode()
	{
	}

	/** Hook for building the node's content; XNode itself has none. */
	public void init()
	{
	}

	public void addChild(XNode child)
	{
		addChild(child, 0);
	}

	/** Children are drawn by ascending z, in the order added within one z. */
	public void addChild(XNode child, int z)
	{
		if (child == null)
			return;
		children.remove(child);
		child.parents.remove(this);
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
		child.parents.add(this);
	}

	public void removeChild(XNode child)
	{
		if (child != null && children.remove(child))
			child.parents.remove(this);
	}

	/** Takes the node out from under every parent. */
	public void removeFromParent()
	{
		for (XNode p : new ArrayList<XNode>(parents))
			p.removeChild(this);
	}

	public void removeAllChildren()
	{
		for (XNode c : children)
			c.parents.remove(this);
		children.clear();
	}

	/** The parent the node was added to last (null for a root). */
	public XNode getParent()
	{
		return parents.isEmpty() ? null : parents.get(parents.size() - 1);
	}

	/** The parent the node is shown under (the first such), else the last one. */
	private XNode placementParent()
	{
		for (XNode p : parents)
			if (p.isShown())
				return p;
		return getParent();
	}

	public List<XNode> getChildren()
	{
		return Collections.unmodifiableList(children);
	}

	public int getZOrder()
	{
		return zOrder;
	}

	public int getWidth()
	{
		return Math.round(width);
	}

	public int getHeight()
	{
		return Math.round(height);
	}

	public void setContentSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	/** (0, 0) puts the position at the content's top-left, (0.5, 0.5) at its centre. */
	public void setAnchorPoint(float x, float y)
	{
		anchorX = x;
		anchorY = y;
	}

	/** The node and its children are drawn only inside r, given around the node's position. */
	public void setClipRect(Rect r)
	{
		clipRect = r == null ? null : new Rect(r);
	}

	/** Visible, and under a parent that is shown (a root: visible). */
	public boolean isShown()
	{
		if (!visible)
			return false;
		if (parents.isEmpty())
			return true;
		for (XNode p : parents)
			if (p.isShown())
				return true;
		return false;
	}

	/** The content's bounds around the position, in the node's own space. */
	public RectF getContentRect()
	{
		float left = -anchorX * width;
		float top = -anchorY * height;
		return new RectF(left, top, left + width, top + height);
	}

	/** A point in this node's space to the space of the root's parent (the screen). */
	public float[] convertToWorldSpace(float x, float y)
	{
		for (XNode n = this; n != null; n = n.placementParent())
		{
			x = n.posX + n.scaleX * x;
			y = n.posY + n.scaleY * y;
		}
		return new float[] { x, y };
	}

	/** A point on the screen to this node's space (NaN under a zero scale). */
	public float[] convertToNodeSpace(float x, float y)
	{
		ArrayList<XNode> chain = new ArrayList<XNode>();
		for (XNode n = this; n != null; n = n.placementParent())
			chain.add(0, n);
		for (XNode n : chain)
		{
			x = n.scaleX == 0 ? Float.NaN : (x - n.posX) / n.scaleX;
			y = n.scaleY == 0 ? Float.NaN : (y - n.posY) / n.scaleY;
		}
		return new float[] { x, y };
	}

	/** Advances the motions of this node and its subtree (a root starts a new frame). */
	public void cycle(float elapsed)
	{
		if (parents.isEmpty())
			frame++;
		stepTree(elapsed);
	}

	private void stepTree(float elapsed)
	{
		if (lastFrame != frame)
		{
			lastFrame = frame;
			step(elapsed);
		}
		for (XNode c : new ArrayList<XNode>(children))
			c.stepTree(elapsed);
	}

	/** This node's part of a frame (once per frame): its motions. */
	protected void step(float elapsed)
	{
		stepMotions(elapsed);
	}

	/** A touch for this node; a plain node takes none. */
	public boolean handleEvent(XMotionEvent event)
	{
		return false;
	}

	/** Draws the node and its subtree (for a root). */
	public void draw(Canvas canvas)
	{
		visit(canvas, 1f);
	}

	public void visit(Canvas canvas, float parentAlpha)
	{
		float a = parentAlpha * alpha;
		if (!visible || a <= 0)
			return;
		int save = canvas.save();
		canvas.translate(posX, posY);
		if (clipRect != null)
			canvas.clipRect(clipRect);
		canvas.scale(scaleX, scaleY);
		drawSelf(canvas, a);
		for (XNode c : new ArrayList<XNode>(children))
			c.visit(canvas, a);
		canvas.restoreToCount(save);
	}

	/** Draws the node's own content around its position; a plain node has none. */
	protected void drawSelf(Canvas canvas, float alpha)
	{
	}

	protected static Paint paint(float alpha)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		p.setAlpha(Math.round(255 * alpha));
		return p;
	}

	protected static void drawBitmap(Canvas canvas, Bitmap bitmap, RectF dst, float alpha)
	{
		if (bitmap != null)
			canvas.drawBitmap(bitmap, null, dst, paint(alpha));
	}
}
