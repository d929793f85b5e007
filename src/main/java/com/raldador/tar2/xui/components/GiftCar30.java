package com.raldador.tar2.xui.components;

import a5game.common.XActionListener;

/**
 * The 30 yuan gift package offer; bought, it sends event 5.
 */
public class GiftCar30 extends GiftCarLayer
{
	public GiftCar30(XActionListener listener)
	{
		super(listener, 30);
	}
}
