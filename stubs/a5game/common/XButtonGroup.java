/*
 * Stand-in for the 2D engine (a5game): routes touches to its buttons. A touch going down goes to
 * the smallest touchable button under it (one lying inside a larger one), the last added of equal
 * ones, and that one gets the rest of that touch (move, up); the group reports whether a button
 * took the event.
 */
package a5game.common;

import java.util.ArrayList;

public class XButtonGroup
{
	private final ArrayList<XButton> buttons = new ArrayList<XButton>();
	private XButton tracking = null;

	public void addButton(XButton button)
	{
		if (button != null && !buttons.contains(button))
			buttons.add(button);
	}

	public void setEnableOnAllButtons(boolean enabled)
	{
		for (XButton b : buttons)
			b.setEnable(enabled);
		if (!enabled)
			tracking = null;
	}

	/** Per frame: a touch in progress on a button that is no longer touchable is dropped. */
	public void cycle()
	{
		if (tracking != null && !tracking.isTouchable())
		{
			tracking.cancelTouch();
			tracking = null;
		}
	}

	public boolean handleEvent(XMotionEvent event)
	{
		if (event.getAction() == XMotionEvent.ACTION_DOWN)
		{
			if (tracking != null)
				tracking.cancelTouch();
			tracking = null;
			XButton under = null;
			float least = Float.MAX_VALUE;
			for (int i = buttons.size() - 1; i >= 0; i--)
			{
				XButton b = buttons.get(i);
				float area = b.getTouchRect().width() * b.getTouchRect().height();
				if (b.isTouchable() && b.hitTest(event.getX(), event.getY()) && area < least)
				{
					under = b;
					least = area;
				}
			}
			if (under != null && under.handleEvent(event))
				tracking = under;
			return tracking != null;
		}
		XButton b = tracking;
		if (b == null)
			return false;
		if (event.getAction() == XMotionEvent.ACTION_UP || event.getAction() == XMotionEvent.ACTION_CANCEL)
			tracking = null;
		return b.handleEvent(event);
	}
}
