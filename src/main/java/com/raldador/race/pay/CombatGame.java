package com.raldador.race.pay;

import android.app.Activity;
import android.app.AlertDialog;

import com.raldador.race.data.UserData;
import com.raldador.race.view.GameStateView;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tar2.xui.gamestate.XGSCombat;
import com.raldador.tools.Debug;

/**
 * The combat (a weekly time trial over five levels). A season is one week, counted from the
 * epoch; the best times belong to the season whose id UserData keeps, and a new season clears
 * them (XGSCombat.init).
 */
public class CombatGame
{
	public static final long SEASON_LENGTH = 7L * 24 * 60 * 60 * 1000;

	private static CombatGame instance = null;

	private Activity activity = null;
	private boolean init = false;

	public static synchronized CombatGame getInstance()
	{
		if (instance == null)
		{
			instance = new CombatGame();
		}
		return instance;
	}

	public void init(Activity activity)
	{
		this.activity = activity;
		init = true;
	}

	/** Whether the combat is open. */
	public boolean isInit()
	{
		return init;
	}

	/** The id of the running season. */
	public long getCombatId()
	{
		return System.currentTimeMillis() / SEASON_LENGTH;
	}

	/** Whether the stored best times belong to an earlier season. */
	public boolean isNewCombat()
	{
		return UserData.instance().getCombatId() != getCombatId();
	}

	public void saveNewCombatId()
	{
		UserData.instance().setCombatId(getCombatId());
	}

	/**
	 * Opens the combat screen (XGSCombat) in place of the current view's 2D state; from is 0 for
	 * the home button, 1 for the start-up pop-up. It is posted, so a state may call this from its
	 * init.
	 */
	public void startCombat(int from)
	{
		Debug.logd("CombatGame", "startCombat " + from);
		final GameStateView view = GameStateView.getCurrent();
		view.postMessage(new Runnable()
		{
			@Override
			public void run()
			{
				view.setState(new XGSCombat(view));
			}
		});
	}

	/** Shows the combat's rules and prizes. */
	public void showCombatRules()
	{
		showDialog("争霸赛规则",
			"每周一届，共5个关卡。\n各关卡最佳成绩相加为总计时间，时间越短排名越高。\n"
				+ "拥有争霸赛专属赛车后，总计时间减少5秒。\n每周排名靠前的玩家可获得奖品。");
	}

	/** Shows the player's combat results and the last rank the server gave. */
	public void showCombatRank()
	{
		UserData data = UserData.instance();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ResDefine.STORE.TIME_COBAT_BEST_ID.length; i++)
		{
			int t = data.getCombatVsResult(i);
			sb.append("第").append(i + 1).append("关：")
				.append(t == UserData.COMBAT_NO_RESULT ? "暂无记录" : formatTime(t)).append('\n');
		}
		sb.append("总计时间：").append(formatTime(data.getSumScore())).append('\n');
		int rank = BaiduCompetition.getInstance().getLastRank();
		sb.append("当前排名：").append(rank > 0 ? String.valueOf(rank) : "暂无排名");
		showDialog("争霸赛排行", sb.toString());
	}

	/** mm:ss:SSS */
	static String formatTime(long ms)
	{
		return String.format("%02d:%02d:%03d", ms / 60000, (ms / 1000) % 60, ms % 1000);
	}

	private void showDialog(final String title, final String message)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
			}
		});
	}
}
