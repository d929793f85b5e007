package com.raldador.race.data;

/**
 * One activity reward of the daily tasks: taken once the day's activity points reach the target.
 */
public class DailyTasksGiftInfo
{
	private final int target;
	private final int giftType;
	private final int giftCount;

	public DailyTasksGiftInfo(int target, int giftType, int giftCount)
	{
		this.target = target;
		this.giftType = giftType;
		this.giftCount = giftCount;
	}

	/** Activity points needed for this reward. */
	public int getTarget()
	{
		return target;
	}

	public int getGiftType()
	{
		return giftType;
	}

	public int getGiftCount()
	{
		return giftCount;
	}
}
