package com.raldador.tar2.xui.components;

import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import com.raldador.race.data.DailyTasksGiftInfo;
import com.raldador.race.data.UserData;

/**
 * One activity reward of the daily tasks: its icon, the activity points it needs and a take
 * button (command: the reward's index), enabled once the points are reached and the reward is
 * not taken yet.
 */
public class LiwuCell extends XNode
{
	private final int index;
	private final DailyTasksGiftInfo info;
	private final XButton btn_get;
	private final XLabel label_state;

	public LiwuCell(int index, DailyTasksGiftInfo info, XActionListener listener)
	{
		this.index = index;
		this.info = info;
		XSprite icon = new XSprite(DailyTaskLiwuShow.iconOfGift(info));
		icon.setPos(0, -30);
		addChild(icon);
		XLabel count = new XLabel("x" + info.getGiftCount(), 16);
		count.setPos(icon.getWidth() / 2f, icon.getHeight() / 2f - 8);
		icon.addChild(count);
		XLabel target = new XLabel("活跃度" + info.getTarget(), 16);
		target.setColor(0xffffd700);
		target.setPos(0, 8);
		addChild(target);
		btn_get = XButton.createImgsButton(ModalLayer.BTN_OK, ModalLayer.BTN_OK_DOWN);
		btn_get.setScale(0.7f);
		btn_get.setPos(-btn_get.getWidth() * 0.35f, 22);
		btn_get.setCommand(index);
		btn_get.setActionListener(listener);
		addChild(btn_get);
		label_state = new XLabel("领取", 20);
		label_state.setPos(btn_get.getWidth() / 2f, btn_get.getHeight() / 2f);
		btn_get.addChild(label_state);
	}

	public XButton getButton()
	{
		return btn_get;
	}

	public boolean isTaken()
	{
		return UserData.instance().isDailyTaskActiveReward(index);
	}

	/** Whether the reward can be taken with today's activity points. */
	public boolean canTake(int total)
	{
		return total >= info.getTarget() && !isTaken();
	}

	public void fresh(int total)
	{
		btn_get.setEnable(canTake(total));
		label_state.setString(isTaken() ? "已领取" : (total >= info.getTarget() ? "领取" : "未达成"));
	}
}
