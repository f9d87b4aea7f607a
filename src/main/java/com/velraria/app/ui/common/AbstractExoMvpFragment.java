/*
 * Resumes and pauses the player owned by the host activity as this fragment resumes and pauses,
 * looking the player up through ExoPlayerHost on every access.
 */
package com.velraria.app.ui.common;

import android.support.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.velraria.app.core.impl.AbstractMvpFragment;

import timber.log.Timber;

public abstract class AbstractExoMvpFragment extends AbstractMvpFragment {

    @Nullable
    protected ExoPlayer getPlayer() {
        // Returns null with a warning when the fragment is detached or its activity doesn't
        // implement ExoPlayerHost.
        if (getActivity() != null) {
            if (getActivity() instanceof ExoPlayerHost) {
                return ((ExoPlayerHost) getActivity()).getPlayer();
            } else {
                Timber.w("getActivity() is not ExoPlayerHost");
            }
        } else {
            Timber.w("getActivity() is null");
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setPlayWhenReady(shouldPlayExoByDefault());
    }

    @Override
    public void onPause() {
        super.onPause();
        setPlayWhenReady(false);
    }

    protected void setPlayWhenReady(boolean playWhenReady) {
        // Does nothing when there is no player, so calls made while detached are skipped.
        if (getPlayer() != null) {
            getPlayer().setPlayWhenReady(playWhenReady);
            Timber.i("%s: setPlayWhenReady: %s with state: %d", getClass().getSimpleName(), playWhenReady, getPlayer().getPlaybackState());
        }
    }

    /**
     * Subclasses return false to keep playback paused on resume; onPause always pauses.
     */
    protected boolean shouldPlayExoByDefault() {
        return true;
    }
}
