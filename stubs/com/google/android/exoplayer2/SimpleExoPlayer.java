/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): a player without
 * decoders. prepare loads the media source on a thread and reads its duration; it keeps the
 * state, play-when-ready, the position (advanced by SystemClock.uptimeMillis while playing) and
 * the volume, and tells its listeners on the main looper.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer, Player.VideoComponent {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<EventListener> mListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoListener> mVideoListeners = new CopyOnWriteArraySet<>();
    private final Runnable mEndRunnable = () -> setState(STATE_ENDED);
    private MediaSource mSource;
    private int mGeneration;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mPositionMs;
    private long mStartedAt;
    private long mDurationMs = C.TIME_UNSET;
    private float mVolume = 1f;

    SimpleExoPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        final int generation = ++mGeneration;
        mSource = mediaSource;
        holdPosition();
        mPositionMs = 0;
        mDurationMs = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        for (EventListener listener : mListeners) {
            listener.onLoadingChanged(true);
        }
        Thread loader = new Thread(() -> {
            long[] info = {C.TIME_UNSET, 0, 0, 0};
            Exception error = null;
            try {
                readInfo(mediaSource.load(mContext), info);
            } catch (Exception e) {
                error = e;
            }
            final Exception loadError = error;
            mHandler.post(() -> onLoaded(generation, info, loadError));
        }, "ExoPlayerLoader");
        loader.setDaemon(true);
        loader.start();
    }

    /** Reads duration, width, height and rotation; they stay unset for a file it can not read. */
    private static void readInfo(File file, long[] info) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
                for (int i = 0; i < keys.length; i++) {
                    String value = retriever.extractMetadata(keys[i]);
                    if (value != null) {
                        info[i] = Long.parseLong(value);
                    }
                }
            } finally {
                retriever.release();
            }
        } catch (RuntimeException | IOException e) {
            // Not a media file the retriever can read.
        }
    }

    private void onLoaded(int generation, long[] info, Exception error) {
        if (generation != mGeneration) {
            return;
        }
        for (EventListener listener : mListeners) {
            listener.onLoadingChanged(false);
        }
        if (error != null) {
            setState(STATE_IDLE);
            for (EventListener listener : mListeners) {
                listener.onPlayerError(new ExoPlaybackException(error));
            }
            return;
        }
        mDurationMs = info[0];
        setState(mDurationMs != C.TIME_UNSET && !isLooping() && mPositionMs >= mDurationMs
                ? STATE_ENDED : STATE_READY);
        for (VideoListener listener : mVideoListeners) {
            if (info[1] > 0 && info[2] > 0) {
                listener.onVideoSizeChanged((int) info[1], (int) info[2], (int) info[3], 1f);
            }
            // First-frame events are sent though nothing is drawn; ExoPlayer sends them only after
            // a frame reaches a surface.
            listener.onRenderedFirstFrame();
        }
    }

    private boolean isLooping() {
        return mSource instanceof LoopingMediaSource;
    }

    private boolean isPlaying() {
        return mPlayWhenReady && mState == STATE_READY;
    }

    /** Keeps the current position as the base for the time that follows. */
    private void holdPosition() {
        mPositionMs = getCurrentPosition();
        mStartedAt = SystemClock.uptimeMillis();
    }

    private void setState(int state) {
        if (state == mState) {
            return;
        }
        holdPosition();
        mState = state;
        onChanged();
    }

    private void onChanged() {
        mHandler.removeCallbacks(mEndRunnable);
        if (isPlaying() && mDurationMs != C.TIME_UNSET && !isLooping()) {
            // ENDED comes from a timer set to duration minus position, not from decoded media
            // running out as in ExoPlayer.
            mHandler.postDelayed(mEndRunnable, Math.max(0, mDurationMs - mPositionMs));
        }
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        mVideoListeners.add(listener);
    }

    @Override
    public void removeVideoListener(VideoListener listener) {
        mVideoListeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady == mPlayWhenReady) {
            return;
        }
        holdPosition();
        mPlayWhenReady = playWhenReady;
        onChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        holdPosition();
        mPositionMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (mDurationMs != C.TIME_UNSET && !isLooping() && mPositionMs >= mDurationMs) {
            mPositionMs = mDurationMs;
            setState(STATE_ENDED);
        } else if (mState == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            onChanged();
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is ignored here; ExoPlayer seeks within the given window.
        seekTo(positionMs);
    }

    @Override
    public void stop() {
        mGeneration++;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        mListeners.clear();
        mVideoListeners.clear();
    }

    @Override
    public int getCurrentWindowIndex() {
        // Always 0 here, unlike ExoPlayer, where a source can hold several windows.
        return 0;
    }

    @Override
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public long getCurrentPosition() {
        // The position comes from the uptime clock while playing, not from rendered media as in
        // ExoPlayer.
        long position = mPositionMs + (isPlaying() ? SystemClock.uptimeMillis() - mStartedAt : 0);
        if (mDurationMs == C.TIME_UNSET) {
            return position;
        }
        return isLooping() ? position % Math.max(1, mDurationMs) : Math.min(position, mDurationMs);
    }

    public void setVolume(float volume) {
        // The volume is only stored, since no audio plays here; ExoPlayer applies it to its audio
        // renderers.
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }
}
