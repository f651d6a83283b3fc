/*
 * Receives Firebase Cloud Messaging pushes and logs the sender, plus the notification body when
 * one is present.
 */
package com.welvivik.bilalbooking.fcm

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessaging: FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d(javaClass.simpleName, "From: ${remoteMessage?.from}")
        // A message with no notification payload, such as a data-only message, logs just the
        // sender.
        if (remoteMessage?.notification != null) {
            Log.d(javaClass.simpleName, "Message Notification Body: ${remoteMessage.notification?.body}")
        }
    }
}
