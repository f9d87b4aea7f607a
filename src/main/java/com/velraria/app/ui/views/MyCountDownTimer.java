/*
 * Wraps the platform CountDownTimer so its tick and finish callbacks go to a listener that can be
 * replaced. With no listener set, both callbacks are dropped, so clearing the listener before
 * cancel keeps a pending callback from reaching its former owner.
 */
package com.velraria.app.ui.views;

import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {

  interface MyCountDownTimerListener {
    void onTick(long millisUntilFinished);
    void onFinish();
  }

  private MyCountDownTimerListener mListener;

  public MyCountDownTimer(long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
  }

  public MyCountDownTimerListener getListener() {
    return mListener;
  }

  public void setListener(MyCountDownTimerListener listener) {
    mListener = listener;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    if (mListener != null)
      mListener.onTick(millisUntilFinished);
  }

  @Override
  public void onFinish() {
    if (mListener != null)
      mListener.onFinish();
  }

}
