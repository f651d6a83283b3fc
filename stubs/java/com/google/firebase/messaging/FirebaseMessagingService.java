// Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging,
// which cannot be had here, written from this app's one subclass, fcm/FirebaseMessaging.kt, which
// overrides onMessageReceived(RemoteMessage?). Each start of the service hands the message built
// from the intent's extras (see RemoteMessage) to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
