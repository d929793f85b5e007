package com.raldador.race.service;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * The application context and activity the game runs in, and small shared helpers.
 */
public class Utils
{
	private static Context appContext = null;
	private static Activity activity = null;
	private static final Random random = new Random();

	public static void setAppContext(Context context)
	{
		appContext = context;
	}

	public static Context getAppContext()
	{
		return appContext;
	}

	public static void attachActivity(Activity a)
	{
		activity = a;
	}

	public static Activity getActivity()
	{
		return activity;
	}

	/** A random value in [min, max). */
	public static float randomInRange(float min, float max)
	{
		return min + random.nextFloat() * (max - min);
	}

	/**
	 * Posts a form body to url and returns the answer's body; a status other than 2xx is an
	 * IOException.
	 */
	public static String httpPost(String url, String body) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2)
			{
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				res.write(buf, 0, n);
			}
			in.close();
			return res.toString("UTF-8");
		}
		finally
		{
			conn.disconnect();
		}
	}
}
