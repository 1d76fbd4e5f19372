/*
 * Turns taps on push notifications into launches of MainActivity that carry the push bundle, and
 * only logs dismissals. For a click, both branches of the running-app check build and send the
 * same intent. With SINGLE_TOP and CLEAR_TOP, a MainActivity already in the task receives the
 * bundle in onNewIntent; otherwise a new instance reads it in onCreate.
 */
package com.teltatra.chungju_client;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltatra.chungju_client.util.AppRunningCheckManager;
import com.teltatra.chungju_client.util.LogPion;

public class NotificationReceiver extends BroadcastReceiver {

    private final String TAG = NotificationReceiver.class.getName();

    @Override
    public void onReceive(final Context context, final Intent intent) {


        String action = intent.getAction();
        LogPion.w("", "NotificationReceiver action: " + action);
        // Matches the two notification actions by exact string; any other action does nothing.
        if( action.equals("com.teltatra.chungju_client.notification_canceled") ){
            intent.getBundleExtra("FCM_PUSH_BUNDLE_DATA");
            LogPion.TraceLog(String.format("%s:: com.teltatra.chungju_client.notification_canceled", TAG));

        }else if( action.equals("com.teltatra.chungju_client.notification_clicked") ){

            Bundle bd = intent.getBundleExtra("FCM_PUSH_BUNDLE_DATA");

            LogPion.w("", "111 NotificationReceiver action: " + action);

            if (AppRunningCheckManager.isRunningApp(context, AppRunningCheckManager.G_TASK_COUNT)) {
                LogPion.w("", "222 NotificationReceiver action: " + action);

                try {
                    Intent intentNew = new Intent(context, MainActivity.class);
                    intentNew.putExtra("FCM_PUSH_BUNDLE_DATA", bd);
                    // CLEAR_TOP removes activities above an existing MainActivity, and SINGLE_TOP
                    // delivers the intent to it instead of creating a second copy.
                    intentNew.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent
                    // but replaces its extras with this bundle; a CanceledException from send is
                    // only printed.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNew, PendingIntent.FLAG_UPDATE_CURRENT);
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else {
                LogPion.w("", "333 NotificationReceiver action: " + action);
                try {
                    Intent intentNew = new Intent(context, MainActivity.class);
                    intentNew.putExtra("FCM_PUSH_BUNDLE_DATA", bd);
                    intentNew.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentNew, PendingIntent.FLAG_UPDATE_CURRENT);
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
