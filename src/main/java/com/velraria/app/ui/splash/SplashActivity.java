package com.velraria.app.ui.splash;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpActivity;
import com.velraria.app.presenters.splash.SplashContract;
import com.velraria.app.presenters.splash.SplashPresenter;
import com.velraria.app.ui.authentication.AuthenticationActivity;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.tutorial.TutorialActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * SplashActivity
 * Plays the launch video asset, "launch_video.mp4", in this Activity. Startup routing is
 * delegated to a presenter, {@link SplashPresenter}, which tells this view where to navigate.
 */

public class SplashActivity extends AbstractMvpActivity implements SplashContract.View,
    SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

  @BindView(R.id.splash_surface_view) SurfaceView mSurfaceView;
  private final SplashContract.Presenter mPresenter = new SplashPresenter();
  private MediaPlayer mMediaPlayer;
  private SurfaceHolder mSurfaceHolder;

  @Override public MvpPresenter getPresenter() {
    return mPresenter;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fullscreen flags are set before the video surface is set up, so the video draws behind the
    // status bar and navigation bar.
    setupFullScreenLayout();
    // This must run in onCreate because onStart uses both mMediaPlayer and mSurfaceHolder without
    // checking them.
    setupMediaPlayer();
    checkStartupAttachment();
    checkDeeplink();
  }

  /**
   * Initializes the Media Player to playback the asset "launch_video.mp4".
   */
  private void setupMediaPlayer() {
    mMediaPlayer = new MediaPlayer();
    try {
      final AssetFileDescriptor assetFileDescriptor =
          getAssets().openFd("launch_video.mp4");
      mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
          assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());

      // prepare() blocks the main thread until the player is ready, so start() in onStart can be
      // called directly.
      mMediaPlayer.prepare();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Only the holder is kept here; the player gets its display later, in surfaceCreated, once
    // onStart registers this callback.
    mSurfaceHolder = mSurfaceView.getHolder();
  }

  /**
   * Lays out the content behind the status bar and navigation bar for a fullscreen media projection
   */
  private void setupFullScreenLayout() {
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  /**
   * Checks to see if the App was launched with intent extras, e.g. from a push notification. If
   * extras are found, they are forwarded to, {@link SplashContract.Presenter} to be later handled.
   */
  private void checkStartupAttachment() {
    // Returns early when there is no intent or the extras are null or empty, so the presenter only
    // gets data when at least one extra exists.
    if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras()
        .isEmpty()) return;
    final Bundle bundle = getIntent().getExtras();
    final Map<String, String> data = new HashMap<>();
    for (String key : bundle.keySet()) {
      final Object value = bundle.get(key);
      // Null values are dropped and all other values are stored via toString(), so the presenter
      // only ever sees strings.
      if (value != null) data.put(key, value.toString());
    }
    Timber.d("Startup Launcher with Extras: %s", data);
    mPresenter.onNotificationExtrasParsed(data);
  }

  /**
   * Checks to see if the App was opened by dynamic deeplink URI. If a deeplink found, it is forwarded
   * to, {@link SplashContract.Presenter} to be later handled.
   */
  private void checkDeeplink() {
    // The result arrives asynchronously. A missing result or link ends silently, and a failure is
    // only logged.
    FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
        .addOnSuccessListener(pendingDynamicLinkData -> {
          if (pendingDynamicLinkData == null) return;
          final Uri link = pendingDynamicLinkData.getLink();
          if (link == null) return;
          mPresenter.onDynamicLinkFound(link.toString(),
              pendingDynamicLinkData.getClickTimestamp());
        }).addOnFailureListener(e -> Timber.w(e, "error fetching dynamic data"));
  }

  @Override protected void onStart() {
    super.onStart();
    // The callback is added in onStart and removed in onStop, so surface events reach this
    // activity only while it is started.
    mSurfaceHolder.addCallback(this);
    // The completion listener is set here and cleared in onStop, so the presenter hears of video
    // completion only while the activity is started.
    mMediaPlayer.setOnCompletionListener(this);
    mMediaPlayer.start();
  }

  @Override protected void onStop() {
    mMediaPlayer.setOnCompletionListener(null);
    // Paused, not stopped, so that start() in onStart can resume it without a new prepare().
    mMediaPlayer.pause();
    mSurfaceHolder.removeCallback(this);
    super.onStop();
  }

  @Override protected void onDestroy() {
    // The native player is released here, so nothing may use mMediaPlayer after onDestroy.
    mMediaPlayer.release();
    super.onDestroy();
  }

  // region ------------------------------------- SPLASH CONTRACT IMPLEMENTATION --------------------------

  @Override public void navigateToTutorial() {
    startActivity(new Intent(this, TutorialActivity.class));
    // Passing 0 for both animations disables the transition, and finish() removes the splash
    // screen from the back stack.
    overridePendingTransition(0, 0);
    finish();
  }

  @Override public void navigateToAuthentication() {
    startActivity(new Intent(this, AuthenticationActivity.class));
    overridePendingTransition(0, 0);
    finish();
  }

  @Override public void navigateToMain() {
    startActivity(new Intent(this, MainActivity.class));
    overridePendingTransition(0, 0);
    finish();
  }

  // endregion

  // region ---------------------------------------- SURFACE HOLDER CALLBACK IMPLEMENTATION ---------------

  @Override public void surfaceCreated(SurfaceHolder holder) {
    // This is the holder the callback was registered on, so it matches the holder argument.
    mMediaPlayer.setDisplay(mSurfaceHolder);
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override public void surfaceDestroyed(SurfaceHolder holder) {
  }

  // endregion

  @Override public void onCompletion(MediaPlayer mp) {
    // The presenter decides where to go once the video has played to the end.
    mPresenter.onVideoCompleted();
  }

  @Override protected int getLayoutResID() {
    return R.layout.activity_splash;
  }
}
