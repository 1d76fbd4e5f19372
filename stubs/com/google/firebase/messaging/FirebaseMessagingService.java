/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Google's push service can't be
 * had here): the service the app extends; a message is delivered by calling onMessageReceived with
 * a RemoteMessage, a new token by onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
