package com.raldador.race.service;

import com.raldador.race.data.CarInfo;
import com.raldador.race.data.GameConfig;

/**
 * What the 3D layer shows: each car's model and texture, and the garage (carport), made once and
 * kept. The engine's scenes are not part of this game's code; these are the data they are built
 * from.
 */
public class CarModelCache
{
	public static final String CARPORT_MODEL = "model/carport.3ds";
	public static final String CARPORT_TEXTURE = "model/carport.png";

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
			CarInfo info = GameConfig.instance().getCarInfo(i);
			cars[i] = new CarModel(info.model, info.texture);
		}
		return cars[i];
	}

	public synchronized CarModel getCarport()
	{
		if (carport == null)
		{
			carport = new CarModel(CARPORT_MODEL, CARPORT_TEXTURE);
		}
		return carport;
	}

	/** A model asset and its texture asset. */
	public static class CarModel
	{
		public final String model;
		public final String texture;

		CarModel(String model, String texture)
		{
			this.model = model;
			this.texture = texture;
		}
	}
}
