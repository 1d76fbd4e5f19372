/*
 * Builds and posts status-bar notifications through the system NotificationManager, and cancels
 * them by id. The detailed setNotification creates a default-importance channel on Android O and
 * later, then sets a vibration pattern, a sound from the app's raw resources, the caller's title,
 * text, tap intent and delete intent, and posts the result under id 222. The second overload posts
 * an already built Notification under the caller's id, and cancelNotification removes one by id.
 */
package com.teltatra.chungju_client.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.R;

public class NotificationUtil {

    public static void setNotification(JavaTaxiApplication application, int notificationId, String title, String mesage, PendingIntent intent, PendingIntent destroy) {
        LogPion.w("NotificationUtil", "setNotification");

        NotificationCompat.Builder builder;
        NotificationChannel channel = null;
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(application.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 (O); on those versions the builder must name a channel,
        // so the channel is registered first and its id is passed to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channel = new NotificationChannel("one-channel", "My Channel One", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            channel.setDescription("My Channel One Description");
            channel.enableVibration(true);

            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(application, channel.getId());
        } else {
            // Below API 26 the builder is created without a channel.
            builder = new NotificationCompat.Builder(application);
        }

        // The raw resource "output" is looked up by name at run time; if it does not exist,
        // getIdentifier returns 0 and the sound URI below ends in "/0".
        int resourceId = application.getResources().getIdentifier("output", "raw", application.getPackageName());


        // The pattern alternates off and on times in milliseconds: wait 100, vibrate 100, wait
        // 200, vibrate 300. From O on, the channel's settings govern sound and vibration rather
        // than these per-notification values.
        builder.setVibrate(new long[]{100, 100, 200, 300});

        // make the sound
        builder.setSound(Uri.parse("android.resource://" + application.getPackageName() + "/" + resourceId));

        // setAutoCancel removes the notification once the user taps it and the content intent
        // fires; the delete intent fires when the user swipes it away instead.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(mesage)
                .setContentIntent(intent)
                .setDeleteIntent(destroy)
                .setAutoCancel(true);

        LogPion.w("NotificationUtil", "android.resource://" + application.getPackageName() + "/");


        // The id is fixed at 222, so each call replaces the notification shown by the previous
        // call, and cancelNotification with 222 removes it.
        notificationManager.notify(222, builder.build());

    }


    /**
     * Posting again under an id already in use replaces the notification shown under that id.
     */
    public static void setNotification(JavaTaxiApplication application, int notificationId, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(application.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }


    /**
     * Only the notification with this id is removed; other ids stay visible.
     */
    public static void cancelNotification(JavaTaxiApplication application, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(application.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
    }

    public static void getNotification(JavaTaxiApplication application, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(application.NOTIFICATION_SERVICE);
    }
}
