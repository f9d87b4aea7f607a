/*
 * Gives each subclass activity one ExoPlayer, created in onCreate only when a user is signed in
 * and released in onDestroy. The player is exposed through ExoPlayerHost so hosted fragments can
 * drive playback. Between onStart and onStop a listener logs state changes and playback errors
 * under a fixed tag.
 */
package com.velraria.app.ui.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.ui.exocache.ExoCacheProvider;

import timber.log.Timber;

public abstract class AbstractExoMvpActivity extends AbstractMvpActivity implements ExoPlayerHost {

    private ExoPlayer mPlayer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no user is signed in, the activity is already finishing, so the player is never
        // created and stays null.
        if (!AuthorizedUtil.ensureUserIsLoggedIn(this)) return;
        mPlayer = ExoCacheProvider.getInstance().createDefaultPlayer(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so logging matches the visible lifetime and the
        // listener is not registered twice across restarts.
        mPlayer.addListener(mPlayerListener);
    }

    @Override
    protected void onStop() {
        mPlayer.removeListener(mPlayerListener);
        super.onStop();
    }


    @Override
    @NonNull
    public ExoPlayer getPlayer() {
        return mPlayer;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate returned before creating the player.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private Player.EventListener mPlayerListener = new Player.DefaultEventListener() {

        static final String TAG_EXO = "onemd-exo";

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            String state = getState(playbackState);
            Timber.tag(TAG_EXO).i("onPlayerStateChanged: %s - %s", playWhenReady, state);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            super.onPlayerError(error);
            Timber.tag(TAG_EXO).w(error, "ExoPlayer error");
        }

        private String getState(int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    return "STATE_IDLE";
                case ExoPlayer.STATE_BUFFERING:
                    return "STATE_BUFFERING";
                case ExoPlayer.STATE_READY:
                    return "STATE_READY";
                case ExoPlayer.STATE_ENDED:
                    return "STATE_ENDED";
            }
            // States outside the four known constants are logged as their raw integer.
            return String.valueOf(playbackState);
        }
    };
}
