/*
 * Stand-in for the billing SDK (com.lylib.OBilling) that the game pays through. There is no
 * payment service here: every purchase answers unpaid (RESULT_FAILED). Only a test may switch it
 * to paid, with setPaid(true).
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

	private static Activity activity = null;
	/** Test switch: purchases succeed while set. Only tests set it. */
	private static boolean paid = false;

	public static void init(Activity a)
	{
		activity = a;
	}

	/** For tests only: makes the following purchases succeed (true) or fail (false). */
	public static void setPaid(boolean p)
	{
		paid = p;
	}

	/**
	 * Buys the product payCode and tells the listener at once. Without init every purchase fails.
	 */
	public static void pay(Activity a, String payCode, PayListener listener)
	{
		boolean ok = paid && activity != null && a != null;
		listener.onPayResult(payCode, ok ? RESULT_PAID : RESULT_FAILED);
	}
}
