/*
 * Messaging service that logs its creation and, whenever Firebase issues a new registration token,
 * logs that token and hands it to the FCMProvider singleton.
 */
package com.velraria.app.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.velraria.app.models.fcm.FCMProvider;

import timber.log.Timber;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    public static final String TAG = "FCM";

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("MyFirebaseInstanceIDService onCreate");
    }

    @Override
    public void onNewToken(String refreshedToken) {
        // The superclass runs first, then the token is forwarded.
        super.onNewToken(refreshedToken);
        Timber.d("onTokenRefresh: %s", refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        Timber.d("Start sending Registration Token: %s", refreshedToken);
        FCMProvider.getInstance().onTokenRefresh(refreshedToken);
    }
}
