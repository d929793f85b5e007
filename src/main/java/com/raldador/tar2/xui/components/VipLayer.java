package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.race.data.UserData;
import com.raldador.race.pay.RaldaDorPayCallback;
import com.raldador.race.pay.RaldadorPay;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tar2.data.ResDefine;

/**
 * The VIP offer, bought through billing (PAY_VIP). A purchase makes the player a VIP, closes the
 * layer (id 1) and shows the VIP note (record 4 of the gift notes); the daily VIP gift is then
 * due. A refused purchase changes nothing. Opening it counts as the start-up VIP pop-up; closing
 * it tells the listener (id 0), when there is one.
 */
public class VipLayer extends ModalLayer
{
	public static final int PAY_VIP = 15;
	public static final String VIP_BG = "img/layer/vip_bg.png";

	private final XButton btn_close;
	private final XButton btn_buy;
	private final XLabel label_note;

	public VipLayer(XActionListener listener)
	{
		super(listener);
		UserData.instance().setBtnGeted(ResDefine.STORE.SHOW_VIP);
		XSprite panel = addPanel(VIP_BG);
		addLabel(panel, "成为VIP", 28, 0xffffd700, 0, -panel.getHeight() / 2f + 28);
		btn_close = addCloseButton(panel);
		addSprite(panel, GetPopLayer.ICON_VIP, 0, -50);
		addLabel(panel, "每天领取VIP礼包：黄金赛门票 x" + GetPopLayer.VIP_DAILY_TICKETS, 22, 0xffffffff, 0, 10);
		label_note = addLabel(panel, "仅需 ￥20元", 20, 0xff00ff1e, 0, 45);
		btn_buy = addButton(panel, BTN_BUY, BTN_BUY_DOWN, "购买", 0, panel.getHeight() / 2f - 45);
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		if (event.getSource() == btn_close)
		{
			close(0);
		}
		else if (event.getSource() == btn_buy)
		{
			final XGSGameStateBase state = getState();
			RaldadorPay.getInstance().pay(PAY_VIP, new RaldaDorPayCallback()
			{
				@Override
				public void onSuccess(int id)
				{
					UserData.instance().setVip(true);
					close(1);
					state.addComponent(StoryLayer.create(StoryLayer.giftNote(4), null));
				}

				@Override
				public void onFaild(int id)
				{
					label_note.setString("购买未完成");
				}
			}, state);
		}
	}
}
