package com.teltatra.chungju_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** PermissionActivity, the launcher: consent, then the permission request, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    private static void passTime() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void consentThenAllowedRequestStartsMainAndFinishes() throws Exception {
        Activity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.cb_Agree).performClick();
        consent.findViewById(R.id.Dlg_btn_Agree).performClick();
        Activity request = AppTestSupport.permissionRequest();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(request).getLastRequestedPermission().requestedPermissions));
        AppTestSupport.answerPermissionRequest(request);
        passTime();

        assertTrue(request.isFinishing());
        assertEquals("Y", app.getSharedPreferences(app.getPackageName() + ".JavaTaxi", 0).getString("PhoneCheck", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusalShowsTheRefusedOneAndFinishesOnDismiss() throws Exception {
        app.getSharedPreferences(app.getPackageName() + ".JavaTaxi", 0).edit().putString("PhoneCheck", "Y").commit();
        Activity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        AppTestSupport.answerPermissionRequest(AppTestSupport.permissionRequest(), Manifest.permission.CALL_PHONE);
        passTime();

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(notice).getMessage().toString();
        assertTrue(message, message.endsWith("[" + Manifest.permission.CALL_PHONE + "]"));
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        passTime();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
