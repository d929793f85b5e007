package com.raldador.race.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.raldador.tools.Debug;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Sound effects (SoundPool) and the background music (MediaPlayer), both played from assets.
 * The music switch silences both. A missing or unplayable file is logged and skipped.
 */
public class SoundManager
{
	private static SoundManager instance = null;

	private Context context = null;
	private SoundPool pool = null;
	/** Asset path to SoundPool id. */
	private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	private final HashSet<Integer> loaded = new HashSet<Integer>();
	/** Sounds asked for before they finished loading; they play once loaded. */
	private final HashSet<Integer> pending = new HashSet<Integer>();
	private MediaPlayer music = null;
	private String musicAsset = null;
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
						if (status != 0)
						{
							pending.remove(sampleId);
							return;
						}
						loaded.add(sampleId);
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
			pending.add(id);
		}
	}

	/** Plays an asset as looping background music, in place of the current one. */
	public synchronized void playMusic(String asset)
	{
		stopMusic();
		musicAsset = asset;
		if (musicEnable && !paused)
		{
			startMusic();
		}
	}

	public synchronized void stopMusic()
	{
		if (music != null)
		{
			try
			{
				music.stop();
			}
			catch (Exception e)
			{
				// not started
			}
			music.release();
			music = null;
		}
		musicAsset = null;
	}

	public synchronized boolean isMusicEnable()
	{
		return musicEnable;
	}

	/** The music switch: off pauses the music and silences effects; on resumes the music. */
	public synchronized void setMusicEnable(boolean enable)
	{
		musicEnable = enable;
		if (enable && !paused)
		{
			startMusic();
		}
		else
		{
			pauseMusic();
		}
	}

	public synchronized void onPause()
	{
		paused = true;
		pauseMusic();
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
		if (musicEnable)
		{
			startMusic();
		}
	}

	private void startMusic()
	{
		if (musicAsset == null || context == null)
		{
			return;
		}
		try
		{
			if (music == null)
			{
				AssetFileDescriptor afd = context.getAssets().openFd(musicAsset);
				MediaPlayer mp = new MediaPlayer();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				mp.setLooping(true);
				mp.prepare();
				music = mp;
			}
			if (!music.isPlaying())
			{
				music.start();
			}
		}
		catch (Exception e)
		{
			Debug.loge("SoundManager", "cannot play " + musicAsset + ": " + e);
		}
	}

	private void pauseMusic()
	{
		if (music != null)
		{
			try
			{
				if (music.isPlaying())
				{
					music.pause();
				}
			}
			catch (Exception e)
			{
				// not prepared
			}
		}
	}
}
