/* Stand-in for the 2D engine (a5game): receives the XActionEvents of buttons and layers. */
package a5game.common;

public interface XActionListener
{
	void actionPerformed(XActionEvent event);
}
