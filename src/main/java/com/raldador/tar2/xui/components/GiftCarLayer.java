package com.raldador.tar2.xui.components;

import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.race.data.GameConfig;

/**
 * A gift package offer (GiftCar30, GiftCar15, GiftCar10): the car it unlocks, its price, a buy
 * button handled by its GiftMananger and a close button. Bought, it closes with the package's
 * event (5, 6, 7); closed, it tells the listener id 0.
 */
public abstract class GiftCarLayer extends ModalLayer
{
	private final XButton btn_close;
	private final XButton btn_buy;
	private final XLabel label_note;
	private GiftMananger mgr = null;

	protected GiftCarLayer(XActionListener listener, int price)
	{
		super(listener);
		int car = new SummaryGiftManager().getGiftCarID(price);
		XSprite panel = addPanel("img/gift/gift_car" + price + "_bg.png");
		addLabel(panel, "新车礼包", 28, 0xffffd700, 0, -panel.getHeight() / 2f + 28);
		btn_close = addCloseButton(panel);
		addSprite(panel, "img/gift/gift_car" + price + ".png", 0, -40);
		addLabel(panel, "立即获得新车：" + GameConfig.instance().getCarInfo(car).name, 22, 0xffffffff, 0, 40);
		label_note = addLabel(panel, "仅需 ￥" + price + "元", 20, 0xff00ff1e, 0, 72);
		btn_buy = addButton(panel, BTN_BUY, BTN_BUY_DOWN, "购买", 0, panel.getHeight() / 2f - 40);
	}

	public void addGiftMgr(GiftMananger mgr)
	{
		this.mgr = mgr;
	}

	/** The purchase went through: the layer closes with the package's event. */
	void bought(int event)
	{
		close(event);
	}

	void refused()
	{
		label_note.setString("购买未完成");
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
			mgr.buy();
		}
	}
}
