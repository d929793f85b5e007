package com.raldador.race.pay;

import android.app.Activity;

/**
 * The channel's gift code event. Nothing asks whether it runs, so the activity is not kept.
 */
public class LibGiftCodeSdk
{
	private static LibGiftCodeSdk instance = null;

	public static synchronized LibGiftCodeSdk getInstance()
	{
		if (instance == null)
		{
			instance = new LibGiftCodeSdk();
		}
		return instance;
	}

	public void setActivity(Activity activity)
	{
	}
}
