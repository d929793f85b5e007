package com.raldador.race.data;

import com.raldador.tools.XDReader;

/**
 * One car of data/car_data.xd. A record is: name (S), 3D model asset (S), texture asset (S),
 * top speed in km/h (I); nothing reads the last three, so they are skipped.
 */
public class CarInfo
{
	public final int id;
	public final String name;

	public CarInfo(int id, XDReader reader)
	{
		this.id = id;
		this.name = reader.readString();
		reader.readString();
		reader.readString();
		reader.readInt();
	}

	/** Whether the player owns this car (kept in UserData). */
	public boolean isUnlocked()
	{
		return UserData.instance().isCarUnlocked(id);
	}
}
