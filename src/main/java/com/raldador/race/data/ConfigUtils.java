package com.raldador.race.data;

import com.raldador.race.app.RaceActivity;
import com.raldador.tools.Debug;

import java.io.InputStream;
import java.util.Properties;

/**
 * The channel's configuration, read from the asset data/channel.properties (keys below); a
 * missing file or key keeps the default.
 */
public class ConfigUtils
{
	public static final String CHANNEL_FILE = "data/channel.properties";

	/** Which gift the channel offers: 0 the 30 gift, 1 the 15 gift, 2 the 10 gift (net_index). */
	public static int NET_INDEX = 0;
	/** The channel wants the gift button still, without its animation (tar2_mi). */
	public static boolean TAR2_MI = false;
	/** The channel alternates the VIP and gift offers at start and has no combat pop-up (black_and_white). */
	public static boolean isBlackAndWhite = false;
	/** The home screen shows the video reward button (show_video). */
	public static boolean isShowVideo = true;
	/** The channel runs the fortune wheel event (fortune_wheel) and shows its button (fortune_wheel_btn). */
	public static boolean hasFortuneWheel = true;
	public static boolean fortuneWheelBtn = true;

	/** Reads the channel's screen settings. */
	public static void init()
	{
		Properties p = load();
		NET_INDEX = Integer.parseInt(p.getProperty("net_index", String.valueOf(NET_INDEX)).trim());
		TAR2_MI = flag(p, "tar2_mi", TAR2_MI);
		isBlackAndWhite = flag(p, "black_and_white", isBlackAndWhite);
		isShowVideo = flag(p, "show_video", isShowVideo);
	}

	/** Reads the channel's event switches. */
	public static void synInit()
	{
		Properties p = load();
		hasFortuneWheel = flag(p, "fortune_wheel", hasFortuneWheel);
		fortuneWheelBtn = flag(p, "fortune_wheel_btn", fortuneWheelBtn);
	}

	private static boolean flag(Properties p, String key, boolean def)
	{
		return Boolean.parseBoolean(p.getProperty(key, String.valueOf(def)).trim());
	}

	private static Properties load()
	{
		Properties p = new Properties();
		try
		{
			InputStream in = RaceActivity.getInstance().getAssets().open(CHANNEL_FILE);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			Debug.loge("ConfigUtils", "no channel config: " + e);
		}
		return p;
	}
}
