package com.raldador.race.pay;

import com.raldador.race.app.RaceActivity;
import com.raldador.race.data.UserData;
import com.raldador.race.service.Utils;
import com.raldador.tar2.data.ResDefine;
import com.raldador.tools.Debug;

import java.net.URLEncoder;

/**
 * Sends the combat result to the game server and keeps the rank it answers.
 * <p>
 * The request is a form POST to the address in the system property "race.competition.url"
 * (default: the stand-in on this machine) with uid, season, sum (the total in ms) and t0..t4
 * (each level's best time in ms). The answer's body is the player's rank as a decimal number.
 */
public class BaiduCompetition
{
	public static final String URL_PROPERTY = "race.competition.url";
	public static final String DEFAULT_URL = "http://127.0.0.1:8090/competition/upload";

	/** Hears how an upload ended: ok with the rank, or not ok with rank -1. */
	public interface UploadListener
	{
		void onUploaded(boolean ok, int rank);
	}

	private static BaiduCompetition instance = null;

	private volatile int lastRank = -1;

	public static synchronized BaiduCompetition getInstance()
	{
		if (instance == null)
		{
			instance = new BaiduCompetition();
		}
		return instance;
	}

	/** The rank the server gave for the last upload, -1 before any. */
	public int getLastRank()
	{
		return lastRank;
	}

	/**
	 * Uploads in the background while the activity shows its upload dialog; listener may be null.
	 */
	public void upload(final UploadListener listener)
	{
		final String body = buildBody();
		showLoading(true);
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean ok = false;
				int rank = -1;
				try
				{
					String answer = Utils.httpPost(System.getProperty(URL_PROPERTY, DEFAULT_URL), body);
					rank = Integer.parseInt(answer.trim());
					lastRank = rank;
					ok = true;
				}
				catch (Exception e)
				{
					Debug.loge("BaiduCompetition", "upload failed: " + e);
				}
				showLoading(false);
				if (listener != null)
				{
					listener.onUploaded(ok, rank);
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private String buildBody()
	{
		UserData data = UserData.instance();
		StringBuilder sb = new StringBuilder();
		try
		{
			sb.append("uid=").append(URLEncoder.encode(data.getUserId(), "UTF-8"));
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		sb.append("&season=").append(CombatGame.getInstance().getCombatId());
		sb.append("&sum=").append(data.getSumScore());
		for (int i = 0; i < ResDefine.STORE.TIME_COBAT_BEST_ID.length; i++)
		{
			sb.append("&t").append(i).append('=').append(data.getCombatVsResult(i));
		}
		return sb.toString();
	}

	private static void showLoading(final boolean show)
	{
		final RaceActivity activity = RaceActivity.getInstance();
		if (activity == null)
		{
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				activity.showUploadLoading(show);
			}
		});
	}
}
