package com.raldador.tar2.xui.components;

import com.raldador.tar2.data.ResDefine;

/**
 * The gift packages by price (30, 15 and 10 yuan): the car each unlocks, its purchase id and the
 * event its layer sends when it is bought.
 */
public class SummaryGiftManager
{
	/** The car a gift package unlocks. */
	public int getGiftCarID(int price)
	{
		switch (price)
		{
		case 30:
			return 11;
		case 15:
			return 10;
		default:
			return 8;
		}
	}

	/** The purchase id (ResDefine.STORE.GIFT_*) of a gift package. */
	public int getGiftPayID(int price)
	{
		switch (price)
		{
		case 30:
			return ResDefine.STORE.GIFT_30;
		case 15:
			return ResDefine.STORE.GIFT_15;
		default:
			return ResDefine.STORE.GIFT_10;
		}
	}

	/** The event a gift package's layer sends when it is bought: 5, 6, 7 for 30, 15, 10. */
	public int getGiftEventID(int price)
	{
		switch (price)
		{
		case 30:
			return 5;
		case 15:
			return 6;
		default:
			return 7;
		}
	}
}
