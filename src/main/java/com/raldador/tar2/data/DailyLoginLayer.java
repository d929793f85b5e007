package com.raldador.tar2.data;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XSprite;

import com.raldador.race.data.UserData;
import com.raldador.tar2.xui.components.DailyTasksBox;
import com.raldador.tar2.xui.components.GetPopLayer;
import com.raldador.tar2.xui.components.ModalLayer;

/**
 * The daily login reward, once a day: taking it gives LOGIN_TICKETS gold tickets, makes the next
 * one due the next day, counts the login task, closes the layer and tells the listener (id 0).
 */
public class DailyLoginLayer extends ModalLayer
{
	public static final int LOGIN_TICKETS = 1;

	private final XButton btn_get;

	public DailyLoginLayer(XActionListener listener)
	{
		super(listener);
		XSprite panel = addPanel(PANEL_SMALL);
		addLabel(panel, "每日登录奖励", 26, 0xffffd700, 0, -panel.getHeight() / 2f + 30);
		addSprite(panel, GetPopLayer.ICON_TICKET, 0, -20);
		addLabel(panel, GetPopLayer.nameOf(GetPopLayer.AWARD_TICKET, 0) + " x" + LOGIN_TICKETS, 22, 0xffffffff, 0, 40);
		btn_get = addButton(panel, BTN_OK, BTN_OK_DOWN, "领取", 0, panel.getHeight() / 2f - 40);
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		if (event.getSource() == btn_get)
		{
			UserData data = UserData.instance();
			if (System.currentTimeMillis() >= data.getDailyLastTime())
			{
				GetPopLayer.give(GetPopLayer.AWARD_TICKET, 0, LOGIN_TICKETS);
				data.setDailyLastTime(nextDay());
				DailyTasksBox.addProgress(DailyTasksBox.TASK_LOGIN);
			}
			close(0);
		}
	}
}
