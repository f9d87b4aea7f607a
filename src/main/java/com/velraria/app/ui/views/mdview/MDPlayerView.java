/*
 * Extends the ExoPlayer view with a cover view over the video and a slot for a custom overlay. Its
 * player listener shows the overlay except while playback is requested and ready, and it hides the
 * cover as soon as play is requested; nothing here shows the cover again. While the view is
 * attached, a tap, detected as any touch release, toggles playback. The controller is set to
 * appear on its own and stay shown.
 */
package com.velraria.app.ui.views.mdview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velraria.app.R;

public class MDPlayerView extends PlayerView {

  private FrameLayout mLayoutExtras;

  @Nullable
  private View mCustomExtrasView;

  @Nullable
  private View mCoverView;

  /**
   * This listener stays registered only with the current player, and setPlayer moves it to the new
   * one.
   */
  private Player.EventListener mEventListener = new Player.DefaultEventListener() {
    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
      super.onPlayerStateChanged(playWhenReady, playbackState);
      // Posting runs the visibility changes later on this view's queue, after the player callback
      // has returned.
      post(() -> {
        if (mCustomExtrasView != null) {
          // A player that is paused while ready shows the overlay, and one that is playing but
          // still buffering shows it too.
          if (playWhenReady && playbackState == Player.STATE_READY) {
            mCustomExtrasView.setVisibility(View.GONE);
          } else {
            mCustomExtrasView.setVisibility(View.VISIBLE);
          }
        }

        // Pausing later does not bring the cover back, since this is the only call to
        // toggleCoverVisible and it always hides the cover.
        if(playWhenReady) {
          toggleCoverVisible(false);
        }
      });
    }
  };

  public MDPlayerView(Context context) {
    super(context);
    init();
  }

  public MDPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MDPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // This may be null if the layout lacks that id. setCustomExtraView checks for that before
    // removing or adding.
    mLayoutExtras = findViewById(R.id.onemd_exo_layout_extras);
    if (!isInEditMode()) {
      setUseController(true);
      setControllerAutoShow(true);
      setControllerHideOnTouch(false);
      // A timeout of 0 keeps the controller from hiding itself after a delay.
      setControllerShowTimeoutMs(0);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The listener is set on attach and cleared on detach, so taps toggle playback only while the
    // view is attached.
    setOnClickListener(view -> {
      togglePlaying();
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    setOnClickListener(null);
  }

  private void togglePlaying() {
    // With no player, a tap does nothing.
    if (getPlayer() != null)
      getPlayer().setPlayWhenReady(!getPlayer().getPlayWhenReady());
  }

  public void setCustomExtraView(View v) {
    // The previous overlay is removed before the new one takes its place, so at most one overlay
    // sits in the slot.
    if(mCustomExtrasView != null && mLayoutExtras != null) {
      mLayoutExtras.removeView(mCustomExtrasView);
    }
    mCustomExtrasView = v;
    if(mCustomExtrasView != null) {
      // The overlay takes the full width and its own height, at the position the extras frame
      // gives it.
      mCustomExtrasView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      if(mLayoutExtras != null) {
        mLayoutExtras.addView(mCustomExtrasView);
      }
    }
  }

  @Nullable
  public View getCoverView() {
    return mCoverView;
  }

  public void setCoverView(View v) {

    FrameLayout overlayFrameLayout = getOverlayFrameLayout();
    // Without an overlay frame the new view is not stored, so getCoverView keeps returning the old
    // one. Passing the current view again changes nothing.
    if (overlayFrameLayout == null || mCoverView == v) return;

    if (mCoverView != null) {
      overlayFrameLayout.removeView(mCoverView);
    }

    mCoverView = v;

    if (mCoverView != null) {
      // The cover fills the overlay frame, which lies over the video surface.
      mCoverView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      overlayFrameLayout.addView(mCoverView);
    }
  }

  private void toggleCoverVisible(boolean show) {
    if (mCoverView != null) {
      mCoverView.setVisibility(show ? VISIBLE : GONE);
    }
  }

  public void toggleTimeBar(boolean show) {

    View timeBar = findViewById(R.id.exo_progress);

    if (timeBar != null) {
      // INVISIBLE rather than GONE keeps the bar's space in the layout.
      timeBar.setVisibility(show ? VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void setPlayer(@Nullable Player player) {
    // The listener is removed from the old player before super replaces it, so the old player no
    // longer drives this view's overlay.
    if (getPlayer() != null) {
      getPlayer().removeListener(mEventListener);
    }
    super.setPlayer(player);
    if (getPlayer() != null) {
      getPlayer().addListener(mEventListener);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every release counts as a click, even after a drag, and the event is consumed. Other actions
    // go to the base view.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      performClick();
      return true;
    }

    return super.onTouchEvent(event);
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }
}
