/*
 * Runs the game from launch to the home screen against a local GameServer, printing each change of
 * view and 2D state. Every permission in the app's manifest is granted first. The test waits at
 * most 300 single frames for the cover, then after half a second taps the middle of the logical
 * width. After 60 more frames it must be on the home view, or it fails with the last state
 * printed. The home screen's 2D layer is then written out as a PNG.
 */
package com.raldador.race.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.raldador.race.view.HomeView;
import com.raldador.tools.ScreenManager;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game: RaceActivity in Robolectric with the servers it talks to on this machine. It does
 * the device's part (grants, surfaces, frames, a touch on the cover), prints each state reached and
 * saves the home screen's 2D layer to target/race-home.png. Run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class RaceStart
{
	/**
	 * Holds the previous state line, so print writes a line only when the state changes.
	 */
	private String last = "";

	@Test
	public void start() throws Exception
	{
		GameServer gameServer = GameServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
			RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
				.requestedPermissions);
		Device d = Device.launch();
		print(d);
		d.makeSurfaces();
		print(d);
		for (int i = 0; i < 300 && !(d.view() instanceof com.raldador.race.view.CoverView); i++)
		{
			d.frames(1 / 30f);
			print(d);
		}
		d.frames(0.5f);
		d.tap(ScreenManager.sharedScreenManager().getWidth() / 2, 240);
		print(d);
		for (int i = 0; i < 60; i++)
		{
			d.frames(1 / 30f);
			print(d);
		}
		if (!(d.view() instanceof HomeView))
			throw new AssertionError("the home screen was not reached: " + last);
		// The layer is drawn onto a fresh, transparent ARGB bitmap and then laid over black, so
		// the areas the frame leaves empty come out black in the PNG.
		Bitmap layer = Bitmap.createBitmap((int) ScreenManager.sharedScreenManager().getWidth(), 480, Bitmap.Config.ARGB_8888);
		d.ui().drawFrame(new Canvas(layer));
		Bitmap png = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(png);
		c.drawColor(Color.BLACK);
		c.drawBitmap(layer, 0, 0, null);
		File out = new File("target/race-home.png");
		FileOutputStream fo = new FileOutputStream(out);
		png.compress(Bitmap.CompressFormat.PNG, 100, fo);
		fo.close();
		System.out.println("saved " + out.getAbsolutePath());
		gameServer.stop();
	}

	private void print(Device d)
	{
		// Either half is "-" when it is missing. ui is checked before state because state reads
		// through ui.
		String now = (d.view() == null ? "-" : d.view().getClass().getSimpleName()) + " / "
			+ (d.ui() == null || d.state() == null ? "-" : d.state().getClass().getSimpleName());
		if (!now.equals(last))
			System.out.println("state: " + now);
		last = now;
	}
}
