/*
 * Tests MainActivity's start against StandInServer, with TaxiApi setting what the server answers
 * and reporting what it kept. Before each test the server is started, phone and location
 * permissions are granted, GPS is enabled with a fix, and MainActivity's static fields are reset.
 * Each test launches with its own phone number, so an agreement or token the server kept for one
 * test does not steer another. await() advances the main looper in 100 ms steps under a 20-second
 * wall-clock limit, and alert() uses it to wait for a common dialog.
 */
package com.teltatra.chungju_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.teltatra.chungju_client.fragment.AgreementFragment;
import com.teltatra.chungju_client.fragment.AgreementWebFragment;
import com.teltatra.chungju_client.fragment.MainFragment;
import com.teltatra.chungju_client.info.UnitInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.TaxiApi;

/** The start jobs against the stand-in server: the intro, the terms and the push token. Each uses its own phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocationProviderClient.class)
public class StartJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithAFix() throws Exception {
        StandInServer.start(0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.9910);
        fix.setLongitude(127.9259);
        fix.setTime(System.currentTimeMillis());
        // The GPS provider is enabled explicitly, since ShadowFusedLocationProviderClient requests
        // its updates from that provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        // These static fields would otherwise carry start state and a location left by an earlier
        // launch into this test.
        MainActivity.isStart = true;
        MainActivity.mLocation = null;
    }

    /**
     * The number is set before the activity is built, so MainActivity can read it during setup().
     */
    private MainActivity launch(String phone) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment top(MainActivity activity) {
        // Unlike StartApp's lookup, this checks no visibility; it returns whatever
        // findFragmentById() gives for the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the main looper's clock while the server answers on other threads, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The limit is real time rather than looper time; the 10 ms sleep lets the server's
        // threads answer between steps.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Dialog alert() throws InterruptedException {
        // The confirm-button check makes sure only a common dialog is returned, not some other
        // dialog that happens to be latest.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnCommonDialogConfirm) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void introChecksTheVersionThenOpensTheTermsForANewPhone() throws Exception {
        try {
            // Under this release the update is compulsory, so each pass launches afresh and
            // expects either button to finish the activity.
            TaxiApi.release("1.5.0", "1", "0", "0");
            for (int button : new int[] {R.id.btnCommonDialogConfirm, R.id.btnCommonDialogCancel}) {
                MainActivity blocked = launch("01055550001");
                alert().findViewById(button).performClick();
                assertTrue("a compulsory update lets no choice go on", blocked.isFinishing());
            }
            // One of the blocked passes queued the store page for the app's own package.
            Intent market = shadowOf(app).getNextStartedActivity();
            assertEquals("market://details?id=com.teltatra.chungju_client", market.getDataString());

            // Under this release the update is optional: the cancel button carries the continue
            // label and lets the start go on.
            TaxiApi.release("1.5.0", "0", "0", "1");
            MainActivity main = launch("01055550001");
            Dialog offer = alert();
            assertEquals("계속하기", ((TextView) offer.findViewById(R.id.textViewPopupCancel)).getText().toString());
            offer.findViewById(R.id.btnCommonDialogCancel).performClick();
            // Declining the update leads a new phone to the terms screen.
            await(() -> top(main) instanceof AgreementFragment);

            UnitInfo info = main.getApp().getUnitInfo();
            assertEquals("1.5.0", info.getUpdateVersion());
            assertEquals(UnitInfo.UpdateType.MINOR, info.getUpdateType());
            assertEquals("N", info.getAgreementYN());
            assertEquals("043-000-0000", main.getApp().getCenterNumber());
        } finally {
            // The reset runs even when an assertion fails, so this release does not leak into
            // other tests.
            TaxiApi.reset();
        }
    }

    @Test
    public void termsNeedAllThreeBoxesAndTheServerKeepsTheAgreement() throws Exception {
        MainActivity main = launch("01055550002");
        await(() -> top(main) instanceof AgreementFragment);
        CheckBox[] boxes = {main.findViewById(R.id.checkBoxAgreement1), main.findViewById(R.id.checkBoxAgreement2),
                main.findViewById(R.id.checkBoxAgreement3), main.findViewById(R.id.checkBoxAgreement4)};

        main.findViewById(R.id.btnAgreementDetail2).performClick();
        await(() -> top(main) instanceof AgreementWebFragment);
        WebView web = main.findViewById(R.id.webViewContent);
        assertEquals("http://terms.example/customer/provision_private.jsp", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.btnClose).performClick();
        await(() -> top(main) instanceof AgreementFragment);

        main.findViewById(R.id.layoutBtnAgreementCheck1).performClick();
        main.findViewById(R.id.layoutBtnAgreementCheck2).performClick();
        // Ticking the first two boxes leaves box 4 unticked.
        assertFalse(boxes[3].isChecked());
        // Confirming with a box still unticked shows the validation alert instead of going on.
        main.findViewById(R.id.btnAgreementConfirm).performClick();
        assertEquals(main.getString(R.string.agreement_validation),
                ((TextView) alert().findViewById(R.id.commonDialogContent)).getText().toString());
        alert().findViewById(R.id.btnCommonDialogConfirm).performClick();
        main.findViewById(R.id.layoutBtnAgreementCheck3).performClick();
        // Ticking the third box completes the set, so box 4 ticks itself.
        assertTrue(boxes[3].isChecked());
        main.findViewById(R.id.layoutBtnAgreementCheck4).performClick();
        // Clicking check 4 when everything is ticked unticks the other three; a second click ticks
        // them all again.
        assertFalse(boxes[0].isChecked() || boxes[1].isChecked() || boxes[2].isChecked());
        main.findViewById(R.id.layoutBtnAgreementCheck4).performClick();
        assertTrue(boxes[0].isChecked() && boxes[1].isChecked() && boxes[2].isChecked());

        main.findViewById(R.id.btnAgreementConfirm).performClick();
        await(() -> top(main) instanceof MainFragment);

        // A relaunch with the same number skips the terms, because the server kept the agreement
        // as "Y".
        MainActivity again = launch("01055550002");
        await(() -> top(again) instanceof MainFragment);
        assertEquals("Y", again.getApp().getUnitInfo().getAgreementYN());
    }

    @Test
    public void startFcmStoresTheTokenAndTheServerKeepsItForThePhone() throws Exception {
        MainActivity main = launch("01055550003");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is read straight from the task's result, then the test waits until the server
        // holds the same token for this phone.
        await(() -> token.equals(TaxiApi.pushToken("01055550003")));
        assertEquals(token, main.getApp().getPushToken());
    }
}
