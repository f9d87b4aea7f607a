/*
 * Stand-in for Firebase Cloud Messaging (server): a received message, read from the extras of the
 * message intent ("from", "gcm.notification.body").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public Notification getNotification() {
        // Only the body key is read here, while the real Notification also gives the title and
        // other fields.
        return mBundle.containsKey("gcm.notification.body")
                ? new Notification(mBundle.getString("gcm.notification.body")) : null;
    }

    public static class Notification {
        private final String mBody;

        private Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
