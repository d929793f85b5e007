package com.raldador.race.data;

import com.raldador.tools.XDReader;

/**
 * One car of data/car_data.xd. A record is: name (S), 3D model asset (S), texture asset (S),
 * top speed in km/h (I).
 */
public class CarInfo
{
	public final int id;
	public final String name;
	public final String model;
	public final String texture;
	public final int speed;

	public CarInfo(int id, XDReader reader)
	{
		this.id = id;
		this.name = reader.readString();
		this.model = reader.readString();
		this.texture = reader.readString();
		this.speed = reader.readInt();
	}

	/** Whether the player owns this car (kept in UserData). */
	public boolean isUnlocked()
	{
		return UserData.instance().isCarUnlocked(id);
	}
}
