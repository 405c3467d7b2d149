package com.tool.audio.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.tool.audio.home.event.AudioProgressEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one player. A loaded track waits paused: every caller starts it from its prepared
 * listener (resume(), or its own play() that resumes because isPause is true). While it plays,
 * AudioProgressEvent(currentPosition) is posted every second.
 */
public class MediaManager {
    /** True while nothing plays: after a load until resume(), after pause() and at the end. */
    public static boolean isPause = true;
    /** True when the track played to its end, or nothing is loaded. */
    public static boolean isFinish = true;
    /** The feed that loaded the track (1 recommend, 0 focus). */
    public static int sPlayType;

    /**
     * sPlayer is null until the first loadSound. sPrepared guards calls that arrive before the
     * prepared callback.
     */
    private static MediaPlayer sPlayer;
    private static boolean sPrepared;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final Runnable sProgress = new Runnable() {
        @Override
        public void run() {
            // Only posted by resume() after preparation; removed on pause, completion and the next
            // load.
            EventBus.getDefault().post(new AudioProgressEvent(sPlayer.getCurrentPosition()));
            sHandler.postDelayed(this, 1000);
        }
    };

    public static boolean isFinish() {
        return isFinish;
    }

    public static void setFinish(boolean finish) {
        isFinish = finish;
    }

    /**
     * Drops the current track and prepares path. isRemote: true for a piece served by the
     * backend (music content), false for the user's own recording (speech).
     */
    public static void loadSound(String path, MediaPlayer.OnCompletionListener onCompletion,
                                 MediaPlayer.OnPreparedListener onPrepared, boolean isRemote) {
        // The old player and its ticker go before the new one, so the old track sends no more
        // progress events.
        if (sPlayer != null) {
            sHandler.removeCallbacks(sProgress);
            sPlayer.release();
        }
        // Every load starts paused, not finished and not prepared.
        isPause = true;
        isFinish = false;
        sPrepared = false;
        sPlayer = new MediaPlayer();
        sPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(isRemote ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        // sPrepared is set before the caller's listener, so a resume() inside it starts playback.
        sPlayer.setOnPreparedListener(mp -> {
            sPrepared = true;
            onPrepared.onPrepared(mp);
        });
        // Also reached after a playback error, as MediaPlayer does without an error listener.
        sPlayer.setOnCompletionListener(mp -> {
            sHandler.removeCallbacks(sProgress);
            isPause = true;
            isFinish = true;
            onCompletion.onCompletion(mp);
        });
        try {
            sPlayer.setDataSource(path);
            // prepareAsync returns at once; the prepared listener runs later.
            sPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure sPrepared stays false, so resume(), pause() and seekTo() leave the player
            // alone.
            isFinish = true;
        }
    }

    /**
     * Does nothing before preparation. Removing the ticker before posting keeps one ticker when
     * this is called twice.
     */
    public static void resume() {
        if (sPrepared) {
            sPlayer.start();
            isPause = false;
            sHandler.removeCallbacks(sProgress);
            sHandler.post(sProgress);
        }
    }

    /**
     * Marks the player paused and stops progress events even when nothing was playing.
     */
    public static void pause() {
        if (sPrepared && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
        isPause = true;
        sHandler.removeCallbacks(sProgress);
    }

    /**
     * ms is the position in milliseconds; before preparation the seek is ignored.
     */
    public static void seekTo(int ms) {
        if (sPrepared) {
            sPlayer.seekTo(ms);
        }
    }
}
