package com.raldador.tar2.xui.components;

import a5game.common.XActionListener;

/**
 * The 10 yuan gift package offer; bought, it sends event 7.
 */
public class GiftCar10 extends GiftCarLayer
{
	public GiftCar10(XActionListener listener)
	{
		super(listener, 10);
	}
}
