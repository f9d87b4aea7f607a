/*
 * A player frame that turns a video record into playback. setVideo shows the thumbnail as the
 * cover, fills the extras overlay and asks cloud storage for the video's download address. When
 * that task succeeds, a media source is built, optionally queued for caching, and the ExoPlayer
 * given to setPlayer is prepared with it. bindPlayerIfReady prepares only once both a player and a
 * media source exist, so setPlayer and setVideo may be called in either order. While
 * mPreventAutoTogglePlaying is set, touches are kept from the inner player view.
 */
package com.velraria.app.ui.views.mdview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.velraria.app.R;
import com.velraria.app.ui.exocache.ExoCacheProvider;
import com.velraria.app.util.ImageUtil;
import com.velraria.entities.domains.Video;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FirebasePlayerView extends FrameLayout {

  private MDPlayerView mPlayerView;

  private ExoPlayer mExoPlayer;

  private MediaSource mMediaSource;

  private Video mVideo;

  private ExtrasViewCreator mExtrasViewCreator;

  private ImageView mCoverImageView;

  /**
   * When true, onInterceptTouchEvent takes every touch, so the inner player's tap toggle never
   * runs.
   */
  private boolean mPreventAutoTogglePlaying;

  /**
   * Set by enqueueCacheVideo and never reset here, so it applies to every download result that
   * arrives after it is set.
   */
  private boolean mShouldCacheVideo;

  /**
   * The latest download task; the listener uses only this task's result.
   */
  private Task<Uri> mDownloadUrlTask;

  /**
   * A failure is only logged. The player stays unprepared and the cover image stays visible. The
   * result of a task other than the latest one, for an earlier video, is dropped.
   */
  private OnCompleteListener<Uri> mOnDownloadUrlCompleted = task -> {
    if (task != mDownloadUrlTask) return;
    if (task.isSuccessful()) {
      Uri uri = task.getResult();
      Timber.d("video uri loaded: %s", uri);
      onDownloadUriReady(uri);
    } else {
      Timber.e(task.getException(), "Can not get video download url");
    }
  };

  public FirebasePlayerView(@NonNull Context context) {
    super(context);
    init();
  }

  public FirebasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FirebasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public FirebasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    mPreventAutoTogglePlaying = false;
    // The layout must provide the player view id, because mPlayerView is used directly from here
    // on.
    inflate(getContext(), R.layout.custom_firebase_player_view, this);
    mPlayerView = findViewById(R.id.custom_firebase_md_player_view);
    // The default overlay is installed before any video is set, so nothing is bound into it until
    // setVideo.
    setExtrasViewCreator(createDefaultExtrasViewCreator());

    // The black background fills the cover area whenever no thumbnail is shown.
    mCoverImageView = new ImageView(getContext());
    mCoverImageView.setBackgroundColor(Color.BLACK);
    mPlayerView.setCoverView(mCoverImageView);
  }

  private ExtrasViewCreator createDefaultExtrasViewCreator(){
    return new DefaultExtrasViewCreator(getContext());
  }

  private void setPlayerExtrasView(@Nullable View view) {
    mPlayerView.setCustomExtraView(view);
  }

  @NonNull
  public MDPlayerView getPlayerView() {
    return mPlayerView;
  }

  public void setVideo(Video video) {
    // Passing the same object again returns here, so a repeated call does not restart the
    // download. A different object with equal content reloads.
    if (mVideo == video) return;
    mVideo = video;
    reloadData();
  }

  public ExoPlayer getExoPlayer() {
    return mExoPlayer;
  }

  public void setPlayer(@Nullable ExoPlayer player) {
    // The player view gets the player first so it can attach its own state listener. prepare then
    // runs if a media source is already waiting.
    mPlayerView.setPlayer(player);
    mExoPlayer = player;
    bindPlayerIfReady();
  }

  @Nullable
  public ExtrasViewCreator getExtrasViewCreator() {
    return mExtrasViewCreator;
  }

  public void setExtrasViewCreator(ExtrasViewCreator extrasViewCreator) {
    mExtrasViewCreator = extrasViewCreator;
    // A null creator removes the overlay. A new creator is bound at once if a video is already
    // set.
    if (mExtrasViewCreator != null) {
      setPlayerExtrasView(mExtrasViewCreator.getView());
      if (mVideo != null)
        mExtrasViewCreator.bindExtrasView(mVideo);
    } else {
      setPlayerExtrasView(null);
    }
  }

  private void reloadData() {
    if (mVideo != null) {
      ImageUtil.loadFirebaseImageUri(mVideo.getThumbUri(), mCoverImageView);
      if(mExtrasViewCreator != null)
        mExtrasViewCreator.bindExtrasView(mVideo);
      loadVideoUri(mVideo.getStorageUri());
    } else {
      // Clearing to resource 0 leaves only the black background.
      mCoverImageView.setImageResource(0);
    }
  }

  private void loadVideoUri(String storagePath) {
    // A blank storage path starts no task, so the player stays unprepared.
    if (StringUtils.isBlank(storagePath)) return;
    Task<Uri> task = FirebaseStorage.getInstance().getReferenceFromUrl(storagePath).getDownloadUrl();
    mDownloadUrlTask = task;
    // With an Activity context the listener is activity-scoped, and the Tasks library removes it
    // when that activity stops.
    if (getContext() instanceof Activity) {
      task.addOnCompleteListener((Activity) getContext(), mOnDownloadUrlCompleted);
    } else {
      task.addOnCompleteListener(mOnDownloadUrlCompleted);
    }
  }

  private void onDownloadUriReady(@Nullable Uri downloadUri) {
    // A result that arrives after setVideo has changed the video is dropped by the listener; the
    // current video is checked here too.
    if (mVideo == null || StringUtils.isBlank(mVideo.getStorageUri()) || downloadUri == null) return;
    if(mShouldCacheVideo) {
      Timber.d("Request cache video: %s -> %s", mVideo.getStorageUri(), downloadUri);
      // The video is queued before the media source is built, keyed by its storage path together
      // with the resolved address.
      ExoCacheProvider.getInstance().enqueueVideo(mVideo.getStorageUri(), downloadUri);
    }
    MediaSource mediaSource = ExoCacheProvider.getInstance().createMediaSource(mVideo.getStorageUri(), downloadUri);
    onMediaSourceLoaded(mediaSource);
  }

  private void onMediaSourceLoaded(MediaSource mediaSource) {
    mMediaSource = mediaSource;
    bindPlayerIfReady();
  }

  public boolean isPreventAutoTogglePlaying() {
    return mPreventAutoTogglePlaying;
  }

  public void setPreventAutoTogglePlaying(boolean preventAutoTogglePlaying) {
    mPreventAutoTogglePlaying = preventAutoTogglePlaying;
  }

  private void bindPlayerIfReady() {
    if (!readyToPrepareVideo()) return;
    // This runs again after each new player or media source, so swapping either one prepares again
    // with the current pair.
    mExoPlayer.prepare(mMediaSource);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true takes the gesture from the children, so while the flag is set clicks never
    // reach MDPlayerView's toggle.
    return isPreventAutoTogglePlaying() || super.onInterceptTouchEvent(ev);
  }

  private boolean readyToPrepareVideo() {
    return mMediaSource != null && mExoPlayer != null;
  }

  public void enqueueCacheVideo() {
    mShouldCacheVideo = true;
  }
}
