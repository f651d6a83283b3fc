// Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging, which
// cannot be had here, written from this app's one reader, fcm/FirebaseMessaging.kt: it reads
// getFrom() and getNotification().getBody(); getNotification() is null for a data-only message.
// FirebaseMessagingService builds it from the extras of the intent that starts the service, under
// the keys "from" and "gcm.notification.body".
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Notification getNotification() {
        if (!bundle.containsKey("gcm.notification.body")) {
            return null;
        }
        return new Notification(bundle.getString("gcm.notification.body"));
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
