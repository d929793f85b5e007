package com.raldador.race.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.raldador.race.data.ConfigUtils;
import com.raldador.race.data.UserData;
import com.raldador.tar2.data.ResDefine;

import java.util.Random;

/**
 * The channel's fortune wheel event: on when the channel has it (ConfigUtils). Message 1 to its
 * handler draws: one free draw a day, whose prize is 0 to 3 gold mode tickets.
 */
public class LibFortuneWheelSdk
{
	public static final int MSG_DRAW = 1;
	public static final long DRAW_INTERVAL = 24L * 60 * 60 * 1000;
	/** Tickets won by each of the wheel's sectors. */
	static final int[] PRIZES = {0, 1, 0, 2, 0, 1, 3, 1};

	private static LibFortuneWheelSdk instance = null;

	private Activity activity = null;
	private Handler handler = null;
	private final Random random = new Random();

	public static synchronized LibFortuneWheelSdk getInstance()
	{
		if (instance == null)
		{
			instance = new LibFortuneWheelSdk();
		}
		return instance;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	/** Whether the channel runs the wheel. */
	public boolean checkLibFortuneWheelSdk()
	{
		return ConfigUtils.hasFortuneWheel;
	}

	/** Whether the wheel's button is shown. */
	public boolean getLibFortuneWheelBtnStatus()
	{
		return ConfigUtils.fortuneWheelBtn;
	}

	public synchronized Handler getLibFortuneWheelHandler()
	{
		if (handler == null)
		{
			handler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == MSG_DRAW)
					{
						draw();
					}
				}
			};
		}
		return handler;
	}

	/** Draws once if the day's free draw is due, adds the prize and tells the player. */
	void draw()
	{
		UserData data = UserData.instance();
		long now = System.currentTimeMillis();
		String text;
		if (now < data.getTimeCount(ResDefine.STORE.TIME_WHEEL_ID))
		{
			text = "今天已经抽过奖了，明天再来吧";
		}
		else
		{
			data.setTimeCount(ResDefine.STORE.TIME_WHEEL_ID, now + DRAW_INTERVAL);
			int prize = PRIZES[random.nextInt(PRIZES.length)];
			if (prize > 0)
			{
				int tickets = data.getCountValue(ResDefine.STORE.GOLD_MODE_TICKET);
				data.setCountValue(ResDefine.STORE.GOLD_MODE_TICKET, tickets + prize);
				text = "恭喜获得黄金赛门票 x" + prize;
			}
			else
			{
				text = "很遗憾，没有抽中，明天再来吧";
			}
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
