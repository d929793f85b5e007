/*
 * Stand-in for the Apollo video player library's SmartMediaPlayer: the player of one prepared
 * media, with its three listener types. AutoVideoView drives it; its clock is the main looper's
 * (SystemClock.uptimeMillis).
 */
package com.UCMobile.Apollo;

import android.os.SystemClock;

public class SmartMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(SmartMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(SmartMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(SmartMediaPlayer mp, int what, int extra);
    }

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;

    private final int duration;
    int position;
    long startedAt;
    boolean playing;

    SmartMediaPlayer(int duration) {
        this.duration = duration;
    }

    /**
     * The media's length in milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * The played length in milliseconds.
     */
    public int getCurrentPosition() {
        return playing ? (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }
}
