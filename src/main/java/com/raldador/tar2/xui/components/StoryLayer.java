package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.tar2.data.StoryInfo;
import com.raldador.tools.XDReader;

/**
 * A story (StoryInfo) shown page by page in a dialogue box: the speaker's head, name and text. A
 * touch turns the page; after the last page the layer closes and tells the listener (id: the
 * story's id).
 */
public class StoryLayer extends ModalLayer
{
	public static final String GIFT_NOTE_DATA = "data/gift_note_data.xd";
	public static final String STORY_BOX = "img/layer/story_box.png";

	private final StoryInfo info;
	private final XSprite box;
	private XSprite head = null;
	private final XLabel label_name;
	private final XLabel label_text;
	private int page = 0;
	private boolean down = false;

	private StoryLayer(StoryInfo info, XActionListener listener)
	{
		super(listener);
		this.info = info;
		box = new XSprite(STORY_BOX);
		box.setPos(screen.getCenterX(), screen.getHeight() - box.getHeight() / 2f - 10);
		addChild(box);
		label_name = new XLabel("", 22, XLabel.LEFT | XLabel.VCENTER);
		label_name.setColor(0xffffd700);
		label_name.setPos(-box.getWidth() / 2f + 130, -box.getHeight() / 2f + 25);
		box.addChild(label_name);
		label_text = new XLabel("", 20, XLabel.LEFT | XLabel.VCENTER);
		label_text.setPos(-box.getWidth() / 2f + 130, 0);
		box.addChild(label_text);
		addLabel(box, "点击继续", 14, 0xffaaaaaa, box.getWidth() / 2f - 50, box.getHeight() / 2f - 15);
		showPage();
	}

	public static StoryLayer create(StoryInfo info, XActionListener listener)
	{
		return new StoryLayer(info, listener);
	}

	/** Record index of the gift notes (data/gift_note_data.xd). */
	public static StoryInfo giftNote(int index)
	{
		XDReader reader = XDReader.create(GIFT_NOTE_DATA);
		StoryInfo info = null;
		for (int i = 0; i <= index; i++)
		{
			info = new StoryInfo(reader);
		}
		return info;
	}

	private void showPage()
	{
		if (head != null)
		{
			head.removeFromParent();
		}
		head = new XSprite(info.getHead(page));
		head.setPos(-box.getWidth() / 2f + 70, 0);
		box.addChild(head);
		label_name.setString(info.getName(page));
		label_text.setString(info.getText(page));
	}

	/** The next page, or the end of the story. */
	private void nextPage()
	{
		page++;
		if (page >= info.getPageCount())
		{
			close(info.id);
		}
		else
		{
			showPage();
		}
	}

	@Override
	public boolean handleEvent(XMotionEvent event)
	{
		if (event.getAction() == XMotionEvent.ACTION_DOWN)
		{
			down = true;
		}
		else if (event.getAction() == XMotionEvent.ACTION_UP && down)
		{
			down = false;
			nextPage();
		}
		return true;
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
	}
}
