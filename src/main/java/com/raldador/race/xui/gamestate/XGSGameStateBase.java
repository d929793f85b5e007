package com.raldador.race.xui.gamestate;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.motion.XAnimationSprite;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;

import com.raldador.race.view.GameStateView;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

/**
 * A 2D state: the root node of one screen, owned by its GameStateView (parent) and run by the 2D
 * layer's controller. Components are modal layers opened over it with addComponent: the newest
 * open one gets every touch first; one closes by removing itself from its parent. screen is the
 * logical screen. Subclasses override the action, motion and animation callbacks.
 */
public abstract class XGSGameStateBase extends XNode implements XActionListener, XMotionDelegate
{
	/** Components are drawn over the state's other children. */
	public static final int COMPONENT_Z = 1000;

	protected GameStateView parent;
	protected final Screen screen = new Screen();
	protected final ArrayList<XNode> components = new ArrayList<XNode>();

	public XGSGameStateBase(GameStateView parent)
	{
		this.parent = parent;
		setAnchorPoint(0, 0);
	}

	@Override
	public void init()
	{
		super.init();
		setContentSize(screen.getWidth(), screen.getHeight());
	}

	/** Opens a layer over the state. */
	public void addComponent(XNode component)
	{
		components.add(component);
		addChild(component, COMPONENT_Z);
	}

	/** Forgets the components that have closed (left the state). */
	private void dropClosedComponents()
	{
		for (int i = components.size() - 1; i >= 0; i--)
			if (components.get(i).getParent() != this)
				components.remove(i);
	}

	/** Advances the state's motions, then each open component's cycle. */
	@Override
	public void cycle(float elapsed)
	{
		super.cycle(elapsed);
		dropClosedComponents();
		for (XNode c : new ArrayList<XNode>(components))
			if (c.getParent() == this)
				c.cycle(elapsed);
		dropClosedComponents();
	}

	/** While a component is open the newest one gets the touch, and the touch is taken. */
	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		dropClosedComponents();
		if (components.isEmpty())
			return false;
		components.get(components.size() - 1).handleEvent(event);
		return true;
	}

	/** Back key; the base does nothing. */
	public void onBackPressed()
	{
	}

	/** Called when the controller drops the state: its nodes, motions and components go. */
	public void cleanUp()
	{
		stopAllMotions();
		removeAllChildren();
		components.clear();
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
	}

	@Override
	public void onMotionFinish(XMotion sender, XMotionNode node)
	{
	}

	public void onAnimationFinish(XAnimationSprite sender)
	{
	}

	/** The logical screen the state is laid out on: ScreenManager's. */
	public static class Screen
	{
		public float getWidth()
		{
			return ScreenManager.sharedScreenManager().getWidth();
		}

		public float getHeight()
		{
			return ScreenManager.sharedScreenManager().getHeight();
		}

		public float getCenterX()
		{
			return getWidth() / 2;
		}

		public float getCenterY()
		{
			return getHeight() / 2;
		}

		public float getRight()
		{
			return getWidth();
		}

		public float getTop()
		{
			return 0;
		}

		public float getBottom()
		{
			return getHeight();
		}
	}
}
