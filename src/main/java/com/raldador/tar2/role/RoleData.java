/*
 * Reads and writes the drivers' saved values through one shared instance. init must run first:
 * until then prefs is null and every getter or setter throws NullPointerException. Defaults come
 * from the callers, such as RoleManager's 0 for the main seat and -1 for the second.
 */
package com.raldador.tar2.role;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The drivers' saved state, in the SharedPreferences file "role_data". Keys: exp_N (driver N's
 * experience), unlocked_N, main_driver and second_driver (a driver id, -1 for none).
 */
public class RoleData
{
	private static RoleData instance = null;

	private SharedPreferences prefs = null;

	public static synchronized RoleData instance()
	{
		if (instance == null)
		{
			instance = new RoleData();
		}
		return instance;
	}

	public void init(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences("role_data", Context.MODE_PRIVATE);
	}

	public int getExp(int role)
	{
		return prefs.getInt("exp_" + role, 0);
	}

	public void setExp(int role, int exp)
	{
		// apply writes to disk in the background and returns at once. A read right after it still
		// sees the new value.
		prefs.edit().putInt("exp_" + role, exp).apply();
	}

	public boolean isUnlocked(int role, boolean def)
	{
		return prefs.getBoolean("unlocked_" + role, def);
	}

	public int getMainDriver(int def)
	{
		return prefs.getInt("main_driver", def);
	}

	public void setMainDriver(int role)
	{
		prefs.edit().putInt("main_driver", role).apply();
	}

	public int getSecondDriver(int def)
	{
		return prefs.getInt("second_driver", def);
	}

	public void setSecondDriver(int role)
	{
		prefs.edit().putInt("second_driver", role).apply();
	}
}
