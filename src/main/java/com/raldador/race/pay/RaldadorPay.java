package com.raldador.race.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lylib.OBilling;
import com.raldador.race.data.UserData;
import com.raldador.race.xui.gamestate.XGSGameStateBase;
import com.raldador.tools.Debug;

/**
 * Payments through the billing SDK (OBilling), the cheat tool check, and the SDK's lifecycle
 * hooks. A paid product is recorded as bought (UserData.isGiftBuyed(id)); the combat car
 * (PAY_COMBAT_CAR) also unlocks car 9.
 */
public class RaldadorPay
{
	/** Pay id of the combat car, car 9 (20 yuan). */
	public static final int PAY_COMBAT_CAR = 12;
	public static final int COMBAT_CAR_ID = 9;

	/** Package names of known cheat tools, with the names shown to the player. */
	static final String[][] CRACK_APPS = {
		{"catch_.me_.if_.you_.can_", "GameGuardian"},
		{"com.cih.game_cih", "GameCIH"},
		{"cn.mc.sq", "八门神器"},
		{"cn.lm.sq", "八门神器"},
		{"org.sbtools.gamehack", "烧饼修改器"},
		{"cn.maocai.gamekiller", "GameKiller"},
		{"com.huluxia.gametools", "葫芦侠修改器"},
		{"com.xxAssistant", "叉叉助手"},
	};

	private static RaldadorPay instance = null;

	private Activity activity = null;

	public static synchronized RaldadorPay getInstance()
	{
		if (instance == null)
		{
			instance = new RaldadorPay();
		}
		return instance;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Buys product id; the callback hears the outcome with the id. state is the screen that asked
	 * (may be null).
	 */
	public void pay(final int id, final RaldaDorPayCallback callback, XGSGameStateBase state)
	{
		Debug.logd("RaldadorPay", "pay " + id);
		OBilling.pay(activity, String.valueOf(id), new OBilling.PayListener()
		{
			@Override
			public void onPayResult(String payCode, int result)
			{
				if (result == OBilling.RESULT_PAID)
				{
					UserData.instance().setGiftBuyed(id);
					if (id == PAY_COMBAT_CAR)
					{
						UserData.instance().setCarUnlocked(COMBAT_CAR_ID);
					}
					callback.onSuccess(id);
				}
				else
				{
					callback.onFaild(id);
				}
			}
		});
	}

	/**
	 * The display name of the first known cheat tool installed on the device, or null.
	 */
	public String checkCrackApp()
	{
		PackageManager pm = activity.getPackageManager();
		for (String[] app : CRACK_APPS)
		{
			try
			{
				pm.getPackageInfo(app[0], 0);
				return app[1];
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// not installed
			}
		}
		return null;
	}

	/** Whether the game plays sound: the player's setting. */
	public boolean isMusicEnable()
	{
		return UserData.instance().isMusicEnable();
	}

	// The billing stand-in keeps no per-activity state, so start, resume, pause and stop have
	// nothing to hand on.
	public void onStart()
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Debug.logd("RaldadorPay", "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onDestroy(Activity a)
	{
		if (activity == a)
		{
			activity = null;
		}
	}
}
