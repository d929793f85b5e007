package com.raldador.race.pay;

import android.app.Activity;

import com.raldador.race.data.ConfigUtils;

/**
 * The channel's gift code event: on when the channel has it (ConfigUtils).
 */
public class LibGiftCodeSdk
{
	private static LibGiftCodeSdk instance = null;

	private Activity activity = null;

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
		this.activity = activity;
	}

	/** Whether the channel runs the gift code event. */
	public boolean checkLibGiftCodeSdk()
	{
		return ConfigUtils.hasGiftCode && activity != null;
	}
}
