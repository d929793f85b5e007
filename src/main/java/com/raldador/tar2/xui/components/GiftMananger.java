package com.raldador.tar2.xui.components;

import com.raldador.race.data.UserData;
import com.raldador.race.pay.RaldaDorPayCallback;
import com.raldador.race.pay.RaldadorPay;
import com.raldador.race.xui.gamestate.XGSGameStateBase;

/**
 * Buys a gift package for its layer through billing. type 3, 2, 1 is the 30, 15, 10 yuan
 * package. A purchase unlocks the package's car (RaldadorPay marks it bought) and has the layer
 * close with the package's event; a refused one changes nothing.
 */
public class GiftMananger
{
	private final int price;
	private final XGSGameStateBase state;
	private final GiftCarLayer gift;
	private final SummaryGiftManager summary = new SummaryGiftManager();

	public GiftMananger(int type, XGSGameStateBase state, GiftCarLayer gift)
	{
		this.price = type == 3 ? 30 : (type == 2 ? 15 : 10);
		this.state = state;
		this.gift = gift;
	}

	public void buy()
	{
		RaldadorPay.getInstance().pay(summary.getGiftPayID(price), new RaldaDorPayCallback()
		{
			@Override
			public void onSuccess(int id)
			{
				UserData.instance().setCarUnlocked(summary.getGiftCarID(price));
				gift.bought(summary.getGiftEventID(price));
			}

			@Override
			public void onFaild(int id)
			{
				gift.refused();
			}
		}, state);
	}
}
