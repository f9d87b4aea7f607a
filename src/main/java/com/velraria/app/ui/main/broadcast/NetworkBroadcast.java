/*
 * Receives connectivity broadcasts, works out from the ConnectivityManager's active network
 * whether the device is online, and passes that boolean to each registered listener in the order
 * they were added. isConnected runs the same check on demand, without waiting for a broadcast. The
 * listener list is plain instance state, so it holds only listeners added to this receiver object.
 */
package com.velraria.app.ui.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NetworkBroadcast extends BroadcastReceiver {

  public interface Listener {

    void onNetworkChanged(boolean isConnected);
  }

  private static final String TAG = "net-util";

  private List<Listener> mListeners = new ArrayList<>();

  public void addListener(Listener listener) {
    // The contains check keeps a listener from being added twice, so it gets one callback per
    // broadcast.
    if (!mListeners.contains(listener))
      mListeners.add(listener);
  }

  public void removeListener(Listener listener) {
    if (mListeners.contains(listener))
      mListeners.remove(listener);
  }

  private boolean checkInternetConnection(Context context) {
    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean internet;

    if (conMgr != null) {
      NetworkInfo info = conMgr.getActiveNetworkInfo();
      // A network that is still connecting counts as connected, and having no active network gives
      // false.
      internet = info != null && info.isConnectedOrConnecting();
    } else
      internet = false;

    return internet;
  }

  public boolean isConnected(Context context) {
    return checkInternetConnection(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean isConnected = checkInternetConnection(context);
    Timber.i("NetworkBroadcast -> onReceive; connected: %s", isConnected);
    if (mListeners != null) {
      // The list is iterated directly, so a listener must not add or remove listeners inside
      // onNetworkChanged.
      for (Listener listener : mListeners) {
        listener.onNetworkChanged(isConnected);
      }
    }
  }
}
