/*
 * Loads the car list once, on the first call to instance(), with one CarInfo per record of the car
 * data file in file order, so each car's id is its list index.
 */
package com.raldador.race.data;

import com.raldador.tools.XDReader;

import java.util.ArrayList;

/**
 * The game's fixed data: the cars, read from data/car_data.xd.
 */
public class GameConfig
{
	public static final String CAR_DATA = "data/car_data.xd";

	private static GameConfig instance = null;

	/** The cars in id order. */
	public ArrayList<CarInfo> carTypes = new ArrayList<CarInfo>();

	public static synchronized GameConfig instance()
	{
		if (instance == null)
		{
			instance = new GameConfig();
		}
		return instance;
	}

	private GameConfig()
	{
		XDReader reader = XDReader.create(CAR_DATA);
		for (int i = 0; i < reader.getRecordCount(); i++)
		{
			carTypes.add(new CarInfo(i, reader));
		}
	}

	public CarInfo getCarInfo(int id)
	{
		// An id outside 0 to size-1 throws IndexOutOfBoundsException.
		return carTypes.get(id);
	}
}
