/*
 * Builds MainActivity under Robolectric with the fused location client shadowed, once with a SIM
 * number and once without. With a number, the drawer menu and IntroFragment are placed, the number
 * is kept in normalised form, and the push token and the call centre's number arrive
 * asynchronously. Without a number, no fragment is added; the common dialog shows the no_usim
 * text, and its confirm button finishes the activity.
 */
package com.teltatra.chungju_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teltatra.chungju_client.fragment.IntroFragment;
import com.teltatra.chungju_client.fragment.LeftMenuFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import standin.StandInServer;

/** MainActivity's start: the drawer menu, the intro and FCM with a phone number; the no_usim notice without. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocationProviderClient.class)
public class MainActivityTest {

    /**
     * Initialised for each test instance, after Robolectric has set up that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Started once for the class, before any test builds the activity.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(0);
    }


    @Test
    public void withAPhoneNumberShowsMenuAndIntroAndStartsFcm() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        // Given in international form with spaces and a dash, and expected back as "01012345678":
        // the +82 prefix becomes a leading 0 and the separators are dropped.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+82 10-1234-5678");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.leftSlideMenu);
        Fragment intro = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(menu), menu instanceof LeftMenuFragment);
        assertTrue(String.valueOf(intro), intro instanceof IntroFragment);
        assertEquals("01012345678", main.getApp().getPhoneNumber());
        // Both the token and the centre number come from asynchronous work, so runUntil steps the
        // looper until each is non-empty.
        AppTestSupport.runUntil(() -> !main.getApp().getPushToken().isEmpty());
        // the intro's APP_INFO reply (form POST, JSON back) brings the call centre's number
        AppTestSupport.runUntil(() -> !main.getApp().getCenterNumber().isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutAPhoneNumberShowsTheNoUsimNoticeThenFinishes() {
        // No line number or phone permissions are set in this test, so the activity takes the
        // no-SIM path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertEquals(main.getString(R.string.no_usim), ((TextView) notice.findViewById(R.id.commonDialogContent)).getText().toString());
        // No fragment at all is placed when the notice shows, neither the menu nor the intro.
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
        notice.findViewById(R.id.btnCommonDialogConfirm).performClick();
        // Idling runs the click's effect so that isFinishing reports true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
