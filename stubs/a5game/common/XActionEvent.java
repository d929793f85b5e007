/*
 * Stand-in for the 2D engine (a5game): an action, with its source (a button) and its id (the
 * button's command, or the id a layer sends; -1 when none).
 */
package a5game.common;

public class XActionEvent
{
	private final Object source;
	private final int id;

	public XActionEvent(Object source)
	{
		this(source instanceof XButton ? ((XButton) source).getCommand() : -1, source);
	}

	public XActionEvent(int id, Object source)
	{
		this.id = id;
		this.source = source;
	}

	public Object getSource()
	{
		return source;
	}

	public int getId()
	{
		return id;
	}
}
