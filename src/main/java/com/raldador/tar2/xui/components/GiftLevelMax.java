/*
 * Offers to raise one driver to max level for a payment. The constructor shows the role's picture,
 * name and current and max levels, with a buy button built by hand. A click on buy sends
 * PAY_LEVEL_MAX to RaldadorPay, passing the state the layer is open on. The callback either closes
 * the layer with id 1 or marks the note as not completed and leaves the layer open for another
 * try.
 */
package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.race.pay.RaldaDorPayCallback;
import com.raldador.race.pay.RaldadorPay;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.role.Role;
import com.raldador.tar2.role.RoleManager;

/**
 * The max-level offer for a driver, bought through billing (PAY_LEVEL_MAX). A purchase closes the
 * layer and tells the listener (id 1), which gives the driver the experience; closing it or a
 * refused purchase tells nothing.
 */
public class GiftLevelMax extends ModalLayer
{
	public static final int PAY_LEVEL_MAX = 16;
	public static final String MANJI_BG = "img/gift/manji_bg.png";

	private final XButton btn_close;
	private final XButton btn_buy;
	private final XLabel label_note;

	public GiftLevelMax(int role, XActionListener listener)
	{
		super(listener);
		Role r = RoleManager.instance().getRole(role);
		XSprite panel = addPanel(MANJI_BG);
		addLabel(panel, "车手满级礼包", 28, 0xffffd700, 0, -panel.getHeight() / 2f + 28);
		btn_close = addCloseButton(panel);
		XSprite pic = addSprite(panel, r.getRolePic(), -150, 0);
		// Caps the picture at 200 px high, the same way as the driver info panel.
		pic.setScale(Math.min(1f, 200f / Math.max(1, pic.getHeight())));
		addSprite(panel, r.getNamePic(), -150, 120);
		addLabel(panel, "当前等级 Lv" + (r.getLevel() + 1), 22, 0xffffffff, 80, -40);
		addLabel(panel, "立即升到满级 Lv" + (r.getMaxLevel() + 1), 22, 0xffffffff, 80, 0);
		label_note = addLabel(panel, "仅需 ￥10元", 20, 0xff00ff1e, 80, 40);
		// The button is built by hand because its caption is a sprite, not text. It is still
		// registered with the button group so that it gets touches and cycles.
		btn_buy = XButton.createImgsButton(ResDefine.HOMEVIEW.JIDI_ANNIU_DAHUANG, BTN_BUY_DOWN);
		// The button's centre sits at x 80, and its bottom edge sits 30 px above the panel's
		// bottom edge.
		btn_buy.setPos(80 - btn_buy.getWidth() / 2f, panel.getHeight() / 2f - 30 - btn_buy.getHeight());
		btn_buy.setActionListener(this);
		addSprite(btn_buy, ResDefine.GIFTPACKAGE.MANJI_BUY_BTN, btn_buy.getWidth() / 2f, btn_buy.getHeight() / 2f);
		buttons.addButton(btn_buy);
		panel.addChild(btn_buy);
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		if (event.getSource() == btn_close)
		{
			// dismiss sends no event, so the listener learns nothing of a plain close.
			dismiss();
		}
		else if (event.getSource() == btn_buy)
		{
			RaldadorPay.getInstance().pay(PAY_LEVEL_MAX, new RaldaDorPayCallback()
			{
				@Override
				public void onSuccess(int id)
				{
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
