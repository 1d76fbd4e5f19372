/*
 * Turns Firebase push messages into app actions. It takes the text from the notification body, or,
 * when there is no notification payload, from the data "message" field, and parses it as JSON. It
 * copies every top-level key into a Bundle as strings. If the app is running, it opens
 * MainActivity directly with that bundle. Otherwise it posts a notification whose click and
 * dismiss actions are broadcasts to NotificationReceiver carrying the same bundle. Token refreshes
 * are only logged.
 */
package com.teltatra.chungju_client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.teltatra.chungju_client.statics.FCMStatics;
import com.teltatra.chungju_client.util.AppRunningCheckManager;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.NotificationUtil;
import com.teltatra.chungju_client.util.StringUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "CustomFirebaseMessagingService";


    private Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Used by sendNotificationMSG for the running-app check and for building the notification,
        // so it is valid only after onCreate.
        mContext = this;
    }

    @Override
    public void onNewToken(String token) {
        LogPion.w(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        LogPion.w(TAG, "From: sendRegistrationToServer()");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogPion.w(TAG, "fcm From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogPion.w(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogPion.w(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // When there is a notification payload its body wins, and the data "message" field is
            // ignored even if present.
            sendNotificationMSG(remoteMessage.getNotification().getBody());
        } else {
            sendNotificationMSG(remoteMessage.getData().get("message"));
        }
    }

    private void sendNotification(Context context, Bundle _rBundle, String msg) {
        LogPion.w(TAG, "sendNotification msg: " + msg);
        JavaTaxiApplication application = (JavaTaxiApplication)context.getApplicationContext();

        int sdk = Build.VERSION.SDK_INT;

        LogPion.w(TAG, "222 Build.VERSION.SDK_INT: " + sdk);

        Intent mIntent = new Intent(context, NotificationReceiver.class);
        mIntent.setAction("com.teltatra.chungju_client.notification_clicked");
        mIntent.putExtra("FCM_PUSH_BUNDLE_DATA", _rBundle);

        PendingIntent clickPendingIntent;
        PendingIntent cancelPendingIntent;
        // Both PendingIntents use request code 0 but differ in action, so they stay distinct.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing click intent with the new
        // bundle.
        clickPendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent mCancelIntent = new Intent(application, NotificationReceiver.class);
        mCancelIntent.setAction("com.teltatra.chungju_client.notification_canceled");
        mCancelIntent.putExtra("FCM_PUSH_BUNDLE_DATA", _rBundle);

        // FLAG_CANCEL_CURRENT discards any earlier dismiss intent and creates a new one with the
        // current bundle.
        cancelPendingIntent = PendingIntent.getBroadcast(context, 0, mCancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationUtil.setNotification(application, FCMStatics.NOTIFICATION_ID, context.getString(R.string.app_push_name), msg, clickPendingIntent, cancelPendingIntent);
    }

    private void handleNow() {
        LogPion.w(TAG, "Short lived task is done.");
    }

    private void sendNotificationMSG(String _mMSG) {
        JSONObject obj = null;

        try {
            // An empty message returns before parsing. Invalid JSON leaves obj null, so nothing is
            // shown or started.
            if(StringUtil.isEmptyString(_mMSG))
                return;

            obj = new JSONObject(_mMSG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogPion.w(TAG, "obj: "+obj);

        if(obj != null) {
            Bundle bundle = new Bundle();
            Iterator<String> i = obj.keys();
            while(i.hasNext()) {
                String key = i.next();
                // optString converts nested objects, arrays and numbers to their string form, so
                // the bundle holds only strings.
                String value = obj.optString(key);
                bundle.putString(key, value);
            }

            if(AppRunningCheckManager.isRunningJavaTaxi(mContext)) {
                // 앱이 실행 중이면...
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("FCM_PUSH_BUNDLE_DATA", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP with SINGLE_TOP hands the bundle to an existing MainActivity through
                // onNewIntent instead of stacking a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

                LogPion.w(TAG, "111 MainActivity: ");
            } else {
                // The notification text comes from the payload's "alert" key, not from the whole
                // message.
                sendNotification(mContext, bundle, bundle.getString("alert"));
                LogPion.w(TAG, "sendNotification: " + bundle.getString("alert"));
            }
        }
    }
}
