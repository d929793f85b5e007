/*
 * A single shared instance keeps one SoundPool. Each asset path is loaded the first time it is
 * asked for and its sample id is cached; the sound then plays at once if loaded, or waits in
 * pending until the load-complete callback plays it. init must run before playSound, or every play
 * is dropped. onPause and onResume stop new plays and pause or resume the pool's streams. All
 * fields are guarded by the instance's monitor, which the load listener also takes.
 */
package com.raldador.race.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.raldador.tools.Debug;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Sound effects (SoundPool), played from assets. The music switch silences them. A missing or
 * unplayable file is logged and skipped.
 */
public class SoundManager
{
	private static SoundManager instance = null;

	private Context context = null;
	private SoundPool pool = null;
	/** Asset path to SoundPool id. */
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	/**
	 * Sample ids whose load ended with status 0; only these are played directly by playSound.
	 */
	private final HashSet<Integer> loaded = new HashSet<Integer>();
	/** Sounds asked for before they finished loading; they play once loaded. */
	private final HashSet<Integer> pending = new HashSet<Integer>();
	private boolean musicEnable = true;
	private boolean paused = false;

	public static synchronized SoundManager instance()
	{
		if (instance == null)
		{
			instance = new SoundManager();
		}
		return instance;
	}

	public synchronized void init(Context context)
	{
		this.context = context.getApplicationContext();
		// The pool and its listener are made once; a later init only replaces the context with the
		// new one's application context.
		if (pool == null)
		{
			pool = new SoundPool.Builder().setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
				.build();
			pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
			{
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
				{
					synchronized (SoundManager.this)
					{
						// A nonzero status drops any queued request; the id stays cached in sounds
						// but never joins loaded.
						if (status != 0)
						{
							pending.remove(sampleId);
							return;
						}
						loaded.add(sampleId);
						// A queued sound plays only if the switch and pause still allow it when
						// loading ends.
						if (pending.remove(sampleId) && musicEnable && !paused)
						{
							soundPool.play(sampleId, 1, 1, 1, 0, 1);
						}
					}
				}
			});
		}
	}

	/** Plays a sound effect asset once, e.g. "tar2_sound/Game_level.ogg". */
	public synchronized void playSound(String asset)
	{
		if (pool == null || !musicEnable || paused)
		{
			return;
		}
		Integer id = sounds.get(asset);
		// Only a successful open caches the id, so a failed path is tried again on the next
		// request.
		if (id == null)
		{
			try
			{
				AssetFileDescriptor afd = context.getAssets().openFd(asset);
				id = pool.load(afd, 1);
				afd.close();
			}
			catch (Exception e)
			{
				Debug.loge("SoundManager", "cannot load " + asset + ": " + e);
				return;
			}
			sounds.put(asset, id);
		}
		if (loaded.contains(id))
		{
			pool.play(id, 1, 1, 1, 0, 1);
		}
		else
		{
			// Requests made before loading ends collapse into one play, since pending is a set.
			pending.add(id);
		}
	}

	/** The music switch: off silences the effects. */
	public synchronized void setMusicEnable(boolean enable)
	{
		musicEnable = enable;
	}

	public synchronized void onPause()
	{
		paused = true;
		if (pool != null)
		{
			pool.autoPause();
		}
	}

	public synchronized void onResume()
	{
		paused = false;
		if (pool != null)
		{
			pool.autoResume();
		}
	}
}
