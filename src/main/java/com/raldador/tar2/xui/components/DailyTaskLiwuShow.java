package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XSprite;

import com.raldador.race.data.DailyTasksGiftInfo;
import com.raldador.race.data.UserData;
import com.raldador.tar2.role.Role;

/**
 * One reward pop-up. For an activity reward (activity true) gift is the reward's index in
 * UserData.taskgift_lists; otherwise it is one of the GIFTS (the video reward, which also counts
 * the video task). The reward is given when the pop-up opens; OK closes it.
 */
public class DailyTaskLiwuShow extends ModalLayer
{
	/** The random rewards: award type, item, count. */
	static final int[][] GIFTS = {
		{GetPopLayer.AWARD_TICKET, 0, 1},
		{GetPopLayer.AWARD_TICKET, 0, 2},
		{GetPopLayer.AWARD_LUCK, 0, 1},
		{Role.PRODUCE_EXP, 0, 2000},
		{Role.PRODUCE_GOLD, 0, 500},
		{Role.PRODUCE_ITEM, Role.ITEM_SHIELD, 1}};

	private final XButton btn_ok;

	public DailyTaskLiwuShow(int gift, XActionListener listener, boolean activity)
	{
		super(listener);
		int type;
		int item = 0;
		int count;
		if (activity)
		{
			DailyTasksGiftInfo info = UserData.instance().taskgift_lists.get(gift);
			type = typeOfGift(info);
			count = info.getGiftCount();
		}
		else
		{
			int[] g = GIFTS[gift];
			type = g[0];
			item = g[1];
			count = g[2];
			DailyTasksBox.addProgress(DailyTasksBox.TASK_VIDEO);
		}
		GetPopLayer.give(type, item, count);
		XSprite panel = addPanel(PANEL_SMALL);
		addLabel(panel, "恭喜获得", 26, 0xffffd700, 0, -panel.getHeight() / 2f + 30);
		addSprite(panel, GetPopLayer.iconOf(type, item), 0, -20);
		addLabel(panel, GetPopLayer.nameOf(type, item) + " x" + count, 22, 0xffffffff, 0, 40);
		btn_ok = addButton(panel, BTN_OK, BTN_OK_DOWN, "确定", 0, panel.getHeight() / 2f - 40);
	}

	/** The award type of an activity reward (gift type 0: gold tickets, 1: luck tries). */
	static int typeOfGift(DailyTasksGiftInfo info)
	{
		return info.getGiftType() == 1 ? GetPopLayer.AWARD_LUCK : GetPopLayer.AWARD_TICKET;
	}

	static String iconOfGift(DailyTasksGiftInfo info)
	{
		return GetPopLayer.iconOf(typeOfGift(info), 0);
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		if (event.getSource() == btn_ok)
		{
			close(0);
		}
	}
}
