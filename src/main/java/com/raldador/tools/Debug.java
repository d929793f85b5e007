package com.raldador.tools;

import android.util.Log;

import com.raldador.race.service.Utils;

/**
 * Logging, and the statistics events sent to the game server (stand-in on this machine; the
 * system property "race.stat.url" names its address).
 */
public class Debug
{
	public static final String STAT_URL_PROPERTY = "race.stat.url";
	public static final String DEFAULT_STAT_URL = "http://127.0.0.1:8090/stat";

	public static void logd(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void loge(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	/**
	 * Sends one statistics event (name and type) in the background; a failure is only logged.
	 */
	public static void logToServer(final String event, final int type)
	{
		Log.i("TAR_STAT", event + " " + type);
		final String url = System.getProperty(STAT_URL_PROPERTY, DEFAULT_STAT_URL);
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Utils.httpPost(url, "event=" + java.net.URLEncoder.encode(event, "UTF-8") + "&type=" + type);
				}
				catch (Exception e)
				{
					Log.w("TAR_STAT", "not sent: " + e);
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
