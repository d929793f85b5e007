package com.raldador.tools;

/**
 * The device screen and the logical screen the 2D layer draws on. lockHeight fixes the logical
 * height and scales the width with the device's aspect: a 1920x1080 device locked to 480 gives a
 * logical 853.33x480 at scale 2.25.
 */
public class ScreenManager
{
	private static ScreenManager instance = null;

	private float deviceWidth;
	private float deviceHeight;
	private float width;
	private float height;
	private float scale = 1.0f;

	public static synchronized ScreenManager sharedScreenManager()
	{
		if (instance == null)
		{
			instance = new ScreenManager();
		}
		return instance;
	}

	public void init(float deviceWidth, float deviceHeight)
	{
		this.deviceWidth = deviceWidth;
		this.deviceHeight = deviceHeight;
		this.width = deviceWidth;
		this.height = deviceHeight;
		this.scale = 1.0f;
	}

	public void lockHeight(float logicalHeight)
	{
		scale = deviceHeight / logicalHeight;
		height = logicalHeight;
		width = deviceWidth / scale;
	}

	/** Logical width. */
	public float getWidth()
	{
		return width;
	}

	/** Logical height. */
	public float getHeight()
	{
		return height;
	}

	@Override
	public String toString()
	{
		return "ScreenManager device " + deviceWidth + "x" + deviceHeight + ", logical " + width + "x" + height
			+ ", scale " + scale;
	}
}
