package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XSprite;

import com.raldador.race.data.UserData;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.role.Role;
import com.raldador.tar2.role.RoleManager;

/**
 * An award pop-up: the award's icon, its name and count, and an OK button that closes it. It also
 * keeps what the awards add to (AWARD_* and the drivers' produce types of Role): gold tickets,
 * a free luck try, experience for the main driver, gold, missiles and shields.
 */
public class GetPopLayer extends ModalLayer
{
	public static final int AWARD_TICKET = 1;
	public static final int AWARD_LUCK = 2;
	/** Counts (UserData.getCountValue) of what the drivers produce. */
	public static final int COUNT_GOLD = 30;
	public static final int COUNT_MISSILE = 31;
	public static final int COUNT_SHIELD = 32;
	/** A VIP's daily gift: gold tickets. */
	public static final int VIP_DAILY_TICKETS = 2;

	public static final String ICON_TICKET = "img/layer/icon_ticket.png";
	public static final String ICON_LUCK = "img/layer/icon_luck.png";
	public static final String ICON_VIP = "img/layer/icon_vip.png";

	private final XButton btn_ok;

	public GetPopLayer(String icon, String title, String text, XActionListener listener)
	{
		super(listener);
		XSprite panel = addPanel(PANEL_SMALL);
		addLabel(panel, title, 26, 0xffffd700, 0, -panel.getHeight() / 2f + 30);
		addSprite(panel, icon, 0, -20);
		addLabel(panel, text, 22, 0xffffffff, 0, 40);
		btn_ok = addButton(panel, BTN_OK, BTN_OK_DOWN, "确定", 0, panel.getHeight() / 2f - 40);
	}

	/**
	 * A VIP's daily gift: when it is due it is given now and the next one is due the next day;
	 * otherwise the pop-up says when. Either way the start-up VIP pop-up has been shown.
	 */
	public static GetPopLayer createVip(XActionListener listener)
	{
		UserData data = UserData.instance();
		data.setBtnGeted(ResDefine.STORE.SHOW_VIP);
		if (System.currentTimeMillis() >= data.getTimeCount(ResDefine.STORE.TIME_VIP_GET_ID))
		{
			give(AWARD_TICKET, 0, VIP_DAILY_TICKETS);
			data.setTimeCount(ResDefine.STORE.TIME_VIP_GET_ID, nextDay());
			DailyTasksBox.addProgress(DailyTasksBox.TASK_VIP);
			return new GetPopLayer(ICON_VIP, "VIP每日礼包", nameOf(AWARD_TICKET, 0) + " x" + VIP_DAILY_TICKETS, listener);
		}
		return new GetPopLayer(ICON_VIP, "VIP每日礼包", "今天的礼包已领取，明天再来吧", listener);
	}

	/** Adds an award: count of type (AWARD_* or a Role.PRODUCE_* with its item). */
	public static void give(int type, int item, int count)
	{
		UserData data = UserData.instance();
		switch (type)
		{
		case AWARD_TICKET:
			data.setCountValue(ResDefine.STORE.GOLD_MODE_TICKET, data.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET) + count);
			break;
		case AWARD_LUCK:
			// the next luck try is free
			data.setTimeCount(ResDefine.STORE.TIME_FREE_LUCK_ID, 0);
			break;
		case Role.PRODUCE_EXP:
			int main = RoleManager.instance().getMainDriver();
			if (main >= 0)
			{
				RoleManager.instance().getRole(main).addExp(count);
			}
			break;
		case Role.PRODUCE_GOLD:
			data.setCountValue(COUNT_GOLD, data.getCountValue(COUNT_GOLD) + count);
			break;
		case Role.PRODUCE_ITEM:
			int id = item == Role.ITEM_SHIELD ? COUNT_SHIELD : COUNT_MISSILE;
			data.setCountValue(id, data.getCountValue(id) + count);
			break;
		}
	}

	public static String iconOf(int type, int item)
	{
		switch (type)
		{
		case AWARD_TICKET:
			return ICON_TICKET;
		case AWARD_LUCK:
			return ICON_LUCK;
		case Role.PRODUCE_EXP:
			return ResDefine.DRIVERVIEW.GUIDE_EXP_TEXT;
		case Role.PRODUCE_GOLD:
			return ResDefine.DRIVERVIEW.GUIDE_JINBI;
		default:
			return item == Role.ITEM_SHIELD ? ResDefine.DRIVERVIEW.GUIDE_HUDUN : ResDefine.DRIVERVIEW.GUIDE_FEIDAN;
		}
	}

	public static String nameOf(int type, int item)
	{
		switch (type)
		{
		case AWARD_TICKET:
			return "黄金赛门票";
		case AWARD_LUCK:
			return "免费夺宝";
		case Role.PRODUCE_EXP:
			return "经验";
		case Role.PRODUCE_GOLD:
			return "金币";
		default:
			return item == Role.ITEM_SHIELD ? "护盾" : "飞弹";
		}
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
