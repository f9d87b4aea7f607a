/*
 * Adds message handling to the token service: for a message with a notification part, the
 * notification body is rebroadcast inside the app through LocalBroadcastManager under
 * RECEIVED_FCM_ACTION.
 */
package com.velraria.app.fcm;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService {

    public static final String RECEIVED_FCM_ACTION = "com.velraria.app.RECEIVED_FCM_ACTION";
    public static final String BD_KEY_BODY = "BD_KEY_BODY";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("onMessageReceived: %s", remoteMessage.getFrom());

        // Data-only messages have no notification part, so they are only logged by sender.
        if (remoteMessage.getNotification() != null) {
            String body = remoteMessage.getNotification().getBody();
            Timber.d("Message Notification Body: %s", body);

            Intent i = new Intent(RECEIVED_FCM_ACTION);
            i.putExtra(BD_KEY_BODY, body);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }
    }
}
