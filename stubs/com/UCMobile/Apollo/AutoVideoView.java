/*
 * Stand-in for the Apollo video player library's AutoVideoView (a native video view): a plain
 * player device. start() loads the media from its path (http(s) URL or file) off the main thread
 * and, when the player libraries are in Global.gApolloSoPath, reports it prepared and plays it for
 * its length, one second per PLAY_BYTES_PER_SECOND bytes (at least one second), then completes;
 * a missing library or media reports an error. Nothing is drawn.
 */
package com.UCMobile.Apollo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class AutoVideoView extends View {

    static final int PLAY_BYTES_PER_SECOND = 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private SmartMediaPlayer player;
    private boolean loading;
    private SmartMediaPlayer.OnPreparedListener preparedListener;
    private SmartMediaPlayer.OnCompletionListener completionListener;
    private SmartMediaPlayer.OnErrorListener errorListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            player.playing = false;
            player.position = player.getDuration();
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        }
    };

    public AutoVideoView(Context context) {
        super(context);
    }

    public void setOnPreparedListener(SmartMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(SmartMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(SmartMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
    }

    public void start() {
        if (player != null) {
            play();
        } else if (path != null && !loading) {
            loading = true;
            final String media = path;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load(media);
                }
            }, "AutoVideoView").start();
        }
    }

    private void load(final String media) {
        int length = -1;
        if (Global.gApolloSoPath != null && new File(Global.gApolloSoPath, "libffmpeg.so").isFile()) {
            try {
                InputStream in = media.startsWith("http") ? new URL(media).openStream() : new FileInputStream(media);
                length = 0;
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    length += n;
                }
                in.close();
            } catch (Exception e) {
                length = -1;
            }
        }
        final int bytes = length;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (!media.equals(path)) {
                    return;
                }
                if (bytes < 0) {
                    if (errorListener != null) {
                        errorListener.onError(new SmartMediaPlayer(0), SmartMediaPlayer.MEDIA_ERROR_UNKNOWN, SmartMediaPlayer.MEDIA_ERROR_IO);
                    }
                    return;
                }
                player = new SmartMediaPlayer(Math.max(1, bytes / PLAY_BYTES_PER_SECOND) * 1000);
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
                play();
            }
        });
    }

    private void play() {
        if (player == null || player.playing || player.position >= player.getDuration()) {
            return;
        }
        player.playing = true;
        player.startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, player.getDuration() - player.position);
    }

    public boolean isPlaying() {
        return player != null && player.playing;
    }

    /**
     * Stops and releases the player; start() loads the media again.
     */
    public void stopPlayback() {
        handler.removeCallbacks(completion);
        player = null;
    }

    /**
     * Keeps the position; a later start() plays on from it.
     */
    public void suspend() {
        if (isPlaying()) {
            handler.removeCallbacks(completion);
            player.position = player.getCurrentPosition();
            player.playing = false;
        }
    }
}
