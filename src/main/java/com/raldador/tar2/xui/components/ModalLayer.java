package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XColorRect;
import a5game.motion.XLabel;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import com.raldador.race.xui.gamestate.XGSGameStateBase;

import java.util.Calendar;

/**
 * The base of the modal layers a state opens with addComponent: a dimmed screen with a panel,
 * labels and buttons. While open it takes every touch; close removes it from the state and tells
 * its listener with an event id.
 */
public abstract class ModalLayer extends XNode implements XActionListener
{
	public static final String PANEL = "img/layer/layer_panel.png";
	public static final String PANEL_SMALL = "img/layer/layer_panel_small.png";
	public static final String BTN_OK = "img/layer/btn_ok.png";
	public static final String BTN_OK_DOWN = "img/layer/btn_ok_down.png";
	public static final String BTN_BUY = "img/layer/btn_buy.png";
	public static final String BTN_BUY_DOWN = "img/layer/btn_buy_down.png";
	public static final String BTN_CLOSE = "img/layer/btn_close.png";
	public static final String BTN_CLOSE_DOWN = "img/layer/btn_close_down.png";

	protected final XButtonGroup buttons = new XButtonGroup();
	protected final XActionListener listener;
	protected final XGSGameStateBase.Screen screen = new XGSGameStateBase.Screen();
	private boolean closed = false;

	protected ModalLayer(XActionListener listener)
	{
		this.listener = listener;
		setAnchorPoint(0, 0);
		setContentSize(screen.getWidth(), screen.getHeight());
		addChild(new XColorRect(0, 0, (int) screen.getWidth(), (int) screen.getHeight(), 0x99000000));
	}

	/** A picture centred on (x, y) of parent. */
	protected XSprite addSprite(XNode parent, String path, float x, float y)
	{
		XSprite s = new XSprite(path);
		s.setPos(x, y);
		parent.addChild(s);
		return s;
	}

	/** The panel, centred on the screen; its children are placed around its centre. */
	protected XSprite addPanel(String path)
	{
		return addSprite(this, path, screen.getCenterX(), screen.getCenterY());
	}

	protected XLabel addLabel(XNode parent, String text, int size, int color, float x, float y)
	{
		XLabel l = new XLabel(text, size);
		l.setColor(color);
		l.setPos(x, y);
		parent.addChild(l);
		return l;
	}

	/** A button centred on (x, y) of parent with its word on it; its clicks come to this layer. */
	protected XButton addButton(XNode parent, String img, String imgDown, String word, float x, float y)
	{
		XButton b = XButton.createImgsButton(img, imgDown);
		b.setPos(x - b.getWidth() / 2f, y - b.getHeight() / 2f);
		b.setActionListener(this);
		if (word != null)
		{
			addLabel(b, word, 20, 0xffffffff, b.getWidth() / 2f, b.getHeight() / 2f);
		}
		buttons.addButton(b);
		parent.addChild(b);
		return b;
	}

	/** The close button at the panel's top-right corner. */
	protected XButton addCloseButton(XSprite panel)
	{
		return addButton(panel, BTN_CLOSE, BTN_CLOSE_DOWN, "X", panel.getWidth() / 2f - 24, -panel.getHeight() / 2f + 24);
	}

	/** The state the layer is open on. */
	protected XGSGameStateBase getState()
	{
		return (XGSGameStateBase) getParent();
	}

	/** Removes the layer and tells the listener, once. */
	public void close(int id)
	{
		if (closed)
		{
			return;
		}
		closed = true;
		removeFromParent();
		if (listener != null)
		{
			listener.actionPerformed(new XActionEvent(id, this));
		}
	}

	/** Removes the layer without telling the listener. */
	protected void dismiss()
	{
		closed = true;
		removeFromParent();
	}

	@Override
	public void cycle(float elapsed)
	{
		super.cycle(elapsed);
		buttons.cycle();
	}

	/** Every touch is taken; the buttons get it. */
	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		buttons.handleEvent(event);
		return true;
	}

	/** The start of the next day (local time), in ms: when a daily thing is due again. */
	public static long nextDay()
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	/** Today as yyyymmdd (local time). */
	public static int today()
	{
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
}
