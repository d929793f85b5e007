package com.raldador.race.service;

import com.raldador.race.data.GameConfig;

/**
 * What the 3D layer shows: each car's model and the garage (carport), made once and kept. The
 * engine's scenes are not part of this game's code, so a model holds nothing.
 */
public class CarModelCache
{
	private static CarModelCache instance = null;

	private CarModel[] cars = null;
	private CarModel carport = null;

	public static synchronized CarModelCache instance()
	{
		if (instance == null)
		{
			instance = new CarModelCache();
		}
		return instance;
	}

	/** The model of car i (GameConfig's car id). */
	public synchronized CarModel getCarModel(int i)
	{
		if (cars == null)
		{
			cars = new CarModel[GameConfig.instance().carTypes.size()];
		}
		if (cars[i] == null)
		{
			cars[i] = new CarModel();
		}
		return cars[i];
	}

	public synchronized CarModel getCarport()
	{
		if (carport == null)
		{
			carport = new CarModel();
		}
		return carport;
	}

	/** A car's or the garage's model. */
	public static class CarModel
	{
	}
}
