package com.raldador.race.data;

import com.raldador.tools.XDReader;

/**
 * One car of data/car_data.xd. A record is its name (S).
 */
public class CarInfo
{
	public final int id;
	public final String name;

	public CarInfo(int id, XDReader reader)
	{
		this.id = id;
		this.name = reader.readString();
	}

	/** Whether the player owns this car (kept in UserData). */
	public boolean isUnlocked()
	{
		return UserData.instance().isCarUnlocked(id);
	}
}
