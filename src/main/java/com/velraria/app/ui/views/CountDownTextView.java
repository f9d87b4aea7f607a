/*
 * A text view that counts down in whole seconds and shows the remaining time, optionally after a
 * prefix. Each start replaces the running timer with a new MyCountDownTimer that ticks every 1000
 * ms and reports to this view. Each tick is formatted by CountdownTimeFormatter using mFormat, and
 * the end shows "0". mRequestStop is set by stopCountDown and cleared on start; while it is set,
 * late ticks and the finish do not change the text. Detaching from the window stops the count.
 */
package com.velraria.app.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velraria.app.util.CountdownTimeFormatter;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;

public class CountDownTextView extends AppCompatTextView implements MyCountDownTimer.MyCountDownTimerListener {

  /**
   * This value is passed to the formatter. It is 0 until a start sets it and keeps its last value
   * across starts that do not.
   */
  private int mFormat;

  @Nullable
  private String mPrefix;

  private CountdownTimeFormatter mFormatter;

  private MyCountDownTimer mCountDownTimer;

  @Nullable
  private OnFinishedListener mOnFinishedListener;

  @Nullable
  private OnTickListener mOnTickListener;

  /**
   * True after stopCountDown until the next start. While true, text updates and the finish
   * callback are suppressed.
   */
  private boolean mRequestStop;

  /**
   * The last remaining time reported by the timer, or 0 before the first tick.
   */
  private long mMillisecondsTillFinish;

  public CountDownTextView(Context context) {
    super(context);
    init(null, 0);
  }

  public CountDownTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public CountDownTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    stopCountDown();
    super.onDetachedFromWindow();
  }

  public void startCountDownInSeconds(long seconds) {
    // This passes a null prefix, so a prefix set earlier with setPrefix is cleared.
    startCountDownInSeconds(seconds, null);
  }

  public void startCountDownInSeconds(long seconds, int format) {
    mFormat = format;
    // This also clears any prefix set earlier.
    startCountDownInSeconds(seconds, null);
  }

  @Nullable
  public String getPrefix() {
    return mPrefix;
  }

  public void setPrefix(@Nullable String prefix) {
    mPrefix = prefix;
  }

  public void startCountDownInSeconds(long seconds, @Nullable String prefix) {
    mRequestStop = false;
    mPrefix = prefix;
    // Seconds become milliseconds, so 90 gives a 90000 ms timer.
    startCountDown(seconds * 1000);
  }

  private void startCountDown(long millis) {
    // The old timer is detached and cancelled first, so two timers never write to the same text.
    cancelTimer();
    mCountDownTimer = new MyCountDownTimer(millis, 1000);
    mCountDownTimer.setListener(this);
    mCountDownTimer.start();
  }

  public void stopCountDown() {
    mRequestStop = true;
    cancelTimer();
  }

  private void cancelTimer() {
    if (mCountDownTimer != null) {
      // The listener is removed before cancel, so a tick the old timer has already queued reaches
      // no one.
      mCountDownTimer.setListener(null);
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }
  }

  private void onCountDownFinished() {
    if (mRequestStop) return;
    setText("0");
    if (mOnFinishedListener != null) {
      mOnFinishedListener.onFinished();
    }
  }

  private void onRemaining(long millisRemaining) {
    if (mFormatter == null) {
      mFormatter = new CountdownTimeFormatter();
    }

    String timeText = mFormatter.formatRemainingTimeFromNow(millisRemaining, mFormat);

    // A null or blank prefix shows the time alone. Otherwise the prefix and the time are joined by
    // one space, so "Ends" is followed by a space and then the formatted time.
    setText((StringUtils.isNotBlank(mPrefix)) ? String.format("%s %s", mPrefix, timeText) : timeText);

    if (mOnTickListener != null) {
      mOnTickListener.onTick(millisRemaining);
    }
  }

  public void setOnFinishedListener(@Nullable OnFinishedListener onFinishedListener) {
    mOnFinishedListener = onFinishedListener;
  }

  public void setOnTickListener(@Nullable OnTickListener onTickListener) {
    mOnTickListener = onTickListener;
  }

  public Duration getCurrentTiming() {
    DateTime now = DateTime.now();
    // The duration runs from now to now plus the last reported remaining time, so its length
    // equals mMillisecondsTillFinish; a tick that reported 42000 gives 42000 ms.
    DateTime end = now.plus(mMillisecondsTillFinish);
    return new Duration(now, end);
  }

  public interface OnFinishedListener {
    void onFinished();
  }

  public interface OnTickListener {
     void onTick(long millisTillFinish);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // The remaining time is recorded for getCurrentTiming before the stop check.
    mMillisecondsTillFinish = millisUntilFinished;
    if (mRequestStop) return;
    onRemaining(millisUntilFinished);
  }

  @Override
  public void onFinish() {
    onCountDownFinished();
  }
}
