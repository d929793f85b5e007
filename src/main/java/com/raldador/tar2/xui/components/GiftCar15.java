package com.raldador.tar2.xui.components;

import a5game.common.XActionListener;

/**
 * The 15 yuan gift package offer; bought, it sends event 6.
 */
public class GiftCar15 extends GiftCarLayer
{
	public GiftCar15(XActionListener listener)
	{
		super(listener, 15);
	}
}
