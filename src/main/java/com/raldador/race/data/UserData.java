package com.raldador.race.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldador.tar2.data.ResDefine;

import java.util.ArrayList;

/**
 * The player's saved state, kept in the SharedPreferences file "user_data". Values are read and
 * written through at once; the ids of counts, times, flags and purchases are ResDefine.STORE's.
 * <p>
 * Keys: uid, first_launch, music, vip, select_car, daily_last_time, combat_id, level_score_N,
 * car_N (car N unlocked; car 0 is unlocked from the start), count_ID, time_ID, btn_ID (a flag
 * seen or taken), teach_N (tutorial N done), gift_ID (product ID bought), task_reward_N (daily
 * activity reward N taken), combat_N and combat1_N (combat level N's best time and its second
 * value).
 */
public class UserData
{
	private static UserData instance = null;

	/**
	 * Parity of the black-and-white channels' alternating start-up pop-up (VIP or gift); XGSHome
	 * increments it on each visit.
	 */
	public static int blackIndex = 0;

	/** The combat pop-up is still due in this run; it shows once per start. */
	public boolean combat_b_open = true;

	/** The daily activity rewards, in order of their target. */
	public ArrayList<DailyTasksGiftInfo> taskgift_lists = new ArrayList<DailyTasksGiftInfo>();

	/** No best time for a combat level: ten minutes. */
	public static final int COMBAT_NO_RESULT = 10 * 60 * 1000;
	/** The time the combat car (car 9) takes off the total, once a level has a best time. */
	public static final int COMBAT_CAR_BONUS = 5000;

	private SharedPreferences prefs = null;
	private int currentLevel = 0;
	private int comeFromFlag = 0;

	public static synchronized UserData instance()
	{
		if (instance == null)
		{
			instance = new UserData();
		}
		return instance;
	}

	public void init(Context context)
	{
		prefs = context.getApplicationContext().getSharedPreferences("user_data", Context.MODE_PRIVATE);
	}

	/**
	 * Fills the daily reward list and gives a new player the start values.
	 */
	public void load()
	{
		taskgift_lists.clear();
		// target activity points, gift type (0 gold ticket, 1 luck try), count
		taskgift_lists.add(new DailyTasksGiftInfo(20, 0, 1));
		taskgift_lists.add(new DailyTasksGiftInfo(50, 1, 1));
		taskgift_lists.add(new DailyTasksGiftInfo(80, 0, 2));
		taskgift_lists.add(new DailyTasksGiftInfo(100, 0, 3));
		if (!prefs.contains("count_" + ResDefine.STORE.GOLD_MODE_TICKET))
		{
			setCountValue(ResDefine.STORE.GOLD_MODE_TICKET, GameSettings.instance().START_GOLD_TICKETS);
		}
		combat_b_open = true;
	}

	/** This install's player id, made on first use. */
	public String getUserId()
	{
		String uid = prefs.getString("uid", null);
		if (uid == null)
		{
			uid = java.util.UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).apply();
		}
		return uid;
	}

	public boolean isFirstLaunch()
	{
		return prefs.getBoolean("first_launch", true);
	}

	public void setFirstLaunch()
	{
		prefs.edit().putBoolean("first_launch", false).apply();
	}

	public boolean isMusicEnable()
	{
		return prefs.getBoolean("music", true);
	}

	/** Score of classic level i (zero-based); above 0 once the level is passed. */
	public int getLevelScore(int level)
	{
		return prefs.getInt("level_score_" + level, 0);
	}

	public void setLevelScore(int level, int score)
	{
		prefs.edit().putInt("level_score_" + level, score).apply();
	}

	/** The first level not passed yet, or the last level when all are passed. */
	public int getCrossNowStage()
	{
		int last = GameSettings.instance().LEVEL_COUNT - 1;
		int i = 0;
		while (i < last && getLevelScore(i) > 0)
		{
			i++;
		}
		return i;
	}

	/** The level the next race runs; combat levels are 1000 + their index. */
	public int getCurrentLevel()
	{
		return currentLevel;
	}

	public void setCurrentLevel(int level)
	{
		currentLevel = level;
	}

	/** Where the next race was started from: 0 combat, 1 gold mode. */
	public int getComeFromFlag()
	{
		return comeFromFlag;
	}

	public void setComeFromFlag(int flag)
	{
		comeFromFlag = flag;
	}

	public int getCountValue(int id)
	{
		return prefs.getInt("count_" + id, 0);
	}

	public void setCountValue(int id, int value)
	{
		prefs.edit().putInt("count_" + id, value).apply();
	}

	/** A stored time in ms; 0 (always passed) when never set. */
	public long getTimeCount(int id)
	{
		return prefs.getLong("time_" + id, 0L);
	}

	public void setTimeCount(int id, long time)
	{
		prefs.edit().putLong("time_" + id, time).apply();
	}

	/** When the next daily login reward is due, in ms; 0 at first. */
	public long getDailyLastTime()
	{
		return prefs.getLong("daily_last_time", 0L);
	}

	public void setDailyLastTime(long time)
	{
		prefs.edit().putLong("daily_last_time", time).apply();
	}

	public boolean isBtnGeted(int id)
	{
		return prefs.getBoolean("btn_" + id, false);
	}

	public void setBtnGeted(int id)
	{
		prefs.edit().putBoolean("btn_" + id, true).apply();
	}

	public boolean isGameTeach(int id)
	{
		return prefs.getBoolean("teach_" + id, false);
	}

	public void setGameTeach(int id)
	{
		prefs.edit().putBoolean("teach_" + id, true).apply();
	}

	public boolean isDailyTaskActiveReward(int index)
	{
		return prefs.getBoolean("task_reward_" + index, false);
	}

	public void setDailyTaskActiveReward(int index, boolean taken)
	{
		prefs.edit().putBoolean("task_reward_" + index, taken).apply();
	}

	/** Whether the product with this id (a ResDefine.STORE gift or another pay id) was bought. */
	public boolean isGiftBuyed(int id)
	{
		return prefs.getBoolean("gift_" + id, false);
	}

	public void setGiftBuyed(int id)
	{
		prefs.edit().putBoolean("gift_" + id, true).apply();
	}

	public boolean isVip()
	{
		return prefs.getBoolean("vip", false);
	}

	public void setVip(boolean vip)
	{
		prefs.edit().putBoolean("vip", vip).apply();
	}

	public boolean isCarUnlocked(int car)
	{
		return prefs.getBoolean("car_" + car, car == 0);
	}

	public void setCarUnlocked(int car)
	{
		prefs.edit().putBoolean("car_" + car, true).apply();
	}

	public int getSelectCar()
	{
		return prefs.getInt("select_car", 0);
	}

	public void setSelectCar(int car)
	{
		prefs.edit().putInt("select_car", car).apply();
	}

	/** Best time of combat level i in ms; COMBAT_NO_RESULT when there is none. */
	public int getCombatVsResult(int i)
	{
		return prefs.getInt("combat_" + i, COMBAT_NO_RESULT);
	}

	public void setCombatVsResult(int i, int time)
	{
		prefs.edit().putInt("combat_" + i, time).apply();
	}

	public void setCombatVsResult1(int i, int value)
	{
		prefs.edit().putInt("combat1_" + i, value).apply();
	}

	/**
	 * The combat total: the five best times added up (3000000 when none is set), less
	 * COMBAT_CAR_BONUS once car 9 is owned and a level has a best time.
	 */
	public int getSumScore()
	{
		int sum = 0;
		for (int i = 0; i < ResDefine.STORE.TIME_COBAT_BEST_ID.length; i++)
		{
			sum += getCombatVsResult(i);
		}
		if (isCarUnlocked(9) && sum != ResDefine.STORE.TIME_COBAT_BEST_ID.length * COMBAT_NO_RESULT)
		{
			sum -= COMBAT_CAR_BONUS;
		}
		return sum;
	}

	/** The combat season the stored best times belong to. */
	public long getCombatId()
	{
		return prefs.getLong("combat_id", -1L);
	}

	public void setCombatId(long id)
	{
		prefs.edit().putLong("combat_id", id).apply();
	}
}
