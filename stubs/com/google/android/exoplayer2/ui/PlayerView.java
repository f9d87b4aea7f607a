/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): a FrameLayout that
 * inflates exo_player_view (the overlay frame and the controller with the time bar exo_progress
 * and the app's onemd_exo_layout_extras), shows the controller as set, and keeps the time bar
 * on the player's position while it plays. No video is drawn.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.velraria.app.R;

public class PlayerView extends FrameLayout {
    private static final int PROGRESS_UPDATE_MS = 200;
    private final FrameLayout mOverlayFrameLayout;
    private final View mController;
    private final TimeBar mTimeBar;
    private final Runnable mUpdateProgress = this::updateProgress;
    private final Runnable mHideController = this::hideController;
    private Player mPlayer;
    private boolean mUseController = true;
    private boolean mControllerAutoShow = true;
    private int mControllerShowTimeoutMs = 5000;
    private final Player.EventListener mListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // A paused, idle or ended player gets the controller for the timeout only; ExoPlayer's
            // view keeps it up without a timeout then.
            if (mControllerAutoShow && (!playWhenReady || playbackState != Player.STATE_READY)) {
                showController();
            }
            updateProgress();
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.exo_player_view, this);
        mOverlayFrameLayout = findViewById(R.id.exo_overlay);
        mController = findViewById(R.id.exo_controller);
        View timeBar = findViewById(R.id.exo_progress);
        mTimeBar = timeBar instanceof TimeBar ? (TimeBar) timeBar : null;
        showController();
    }

    public void setPlayer(Player player) {
        if (mPlayer == player) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.removeListener(mListener);
        }
        mPlayer = player;
        if (player != null) {
            player.addListener(mListener);
        }
        updateProgress();
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public FrameLayout getOverlayFrameLayout() {
        return mOverlayFrameLayout;
    }

    public void setUseController(boolean useController) {
        mUseController = useController;
        if (useController) {
            showController();
        } else {
            hideController();
        }
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        mControllerAutoShow = controllerAutoShow;
    }

    /** Touches do not hide the controller here, so this is kept only as a setting. */
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        mControllerShowTimeoutMs = controllerShowTimeoutMs;
        if (mController.getVisibility() == VISIBLE) {
            showController();
        }
    }

    private void showController() {
        removeCallbacks(mHideController);
        if (!mUseController) {
            return;
        }
        mController.setVisibility(VISIBLE);
        if (mControllerShowTimeoutMs > 0) {
            postDelayed(mHideController, mControllerShowTimeoutMs);
        }
    }

    private void hideController() {
        removeCallbacks(mHideController);
        mController.setVisibility(GONE);
    }

    private void updateProgress() {
        removeCallbacks(mUpdateProgress);
        if (mTimeBar == null) {
            return;
        }
        long duration = mPlayer == null ? C.TIME_UNSET : mPlayer.getDuration();
        mTimeBar.setDuration(duration == C.TIME_UNSET ? 0 : duration);
        // The buffered position is never set here, unlike in ExoPlayer's controller.
        mTimeBar.setPosition(mPlayer == null ? 0 : mPlayer.getCurrentPosition());
        if (duration != C.TIME_UNSET && mPlayer.getPlayWhenReady()
                && mPlayer.getPlaybackState() == Player.STATE_READY) {
            postDelayed(mUpdateProgress, PROGRESS_UPDATE_MS);
        }
    }
}
