/*
 * Stand-in for the billing SDK (com.lylib.OBilling) that the game pays through. There is no
 * payment service here: every purchase answers unpaid (RESULT_FAILED). Only a test switches it to
 * paid, by setting the field paid from the test code.
 */
package com.lylib;

import android.app.Activity;

public class OBilling
{
	public static final int RESULT_PAID = 1;
	public static final int RESULT_FAILED = 2;

	/** Gets the outcome of one purchase. */
	public interface PayListener
	{
		void onPayResult(String payCode, int result);
	}

	/** Purchases succeed while set; nothing here sets it, only a test does. */
	private static boolean paid = false;

	public static void init(Activity a)
	{
	}

	/** Buys the product payCode and tells the listener at once. */
	public static void pay(Activity a, String payCode, PayListener listener)
	{
		listener.onPayResult(payCode, paid ? RESULT_PAID : RESULT_FAILED);
	}
}
