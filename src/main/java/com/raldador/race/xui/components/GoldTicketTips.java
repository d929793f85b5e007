/*
 * Offers a paid pack of gold mode tickets. Buy starts a RaldadorPay payment with id 13. Its
 * callback either adds 5 to the stored ticket count and closes with id 1, or puts a failure note
 * in the price label and leaves the layer open. The close button ends with id 0.
 */
package com.raldador.race.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.race.data.UserData;
import com.raldador.race.pay.RaldaDorPayCallback;
import com.raldador.race.pay.RaldadorPay;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.xui.components.GetPopLayer;
import com.raldador.tar2.xui.components.ModalLayer;

/**
 * Shown when the player has no gold mode ticket: tickets are bought through billing
 * (PAY_TICKETS, TICKETS_PER_PAY tickets); a purchase adds them and closes the layer (id 1), a
 * refused one changes nothing. Closing tells the listener (id 0).
 */
public class GoldTicketTips extends ModalLayer
{
	public static final int PAY_TICKETS = 13;
	public static final int TICKETS_PER_PAY = 5;

	private final XButton btn_close;
	private final XButton btn_buy;
	private final XLabel label_note;

	public GoldTicketTips(XActionListener listener)
	{
		super(listener);
		XSprite panel = addPanel(PANEL_SMALL);
		addLabel(panel, "门票不足", 26, 0xffffd700, 0, -panel.getHeight() / 2f + 30);
		btn_close = addCloseButton(panel);
		addSprite(panel, GetPopLayer.ICON_TICKET, -120, -10);
		addLabel(panel, "黄金赛每场需要1张门票", 20, 0xffffffff, 40, -25);
		// label_note is kept as a field so a failed payment can replace the price text, and the
		// player can press buy again.
		label_note = addLabel(panel, "购买门票 x" + TICKETS_PER_PAY + " 仅需 ￥2元", 20, 0xff00ff1e, 40, 10);
		btn_buy = addButton(panel, BTN_BUY, BTN_BUY_DOWN, "购买", 0, panel.getHeight() / 2f - 40);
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
			RaldadorPay.getInstance().pay(PAY_TICKETS, new RaldaDorPayCallback()
			{
				@Override
				public void onSuccess(int id)
				{
					UserData data = UserData.instance();
					// This reads the stored count and writes it back plus 5, so 0 tickets becomes
					// 5. It runs before close(1), so whoever handles id 1 already finds the new
					// count.
					data.setCountValue(ResDefine.STORE.GOLD_MODE_TICKET, data.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET) + TICKETS_PER_PAY);
					close(1);
				}

				@Override
				public void onFaild(int id)
				{
					label_note.setString("购买未完成");
				}
			}, getState());
		}
	}
}
