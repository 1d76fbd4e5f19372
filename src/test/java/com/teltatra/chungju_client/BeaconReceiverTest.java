package com.teltatra.chungju_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.solvano.ble.sdk.data.Beacon;
import com.teltatra.chungju_client.dialog.SafeSmsResultDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.TaxiApi;

/** A broadcast beacon reaches BeaconReceiver and is reported with SEND_BEACON_DATA until it succeeds. */
@RunWith(RobolectricTestRunner.class)
public class BeaconReceiverTest {

    /**
     * The same string goes to setLine1Number and to TaxiApi.beaconReports, so the reports are
     * looked up under the number the app read.
     */
    private static final String PHONE = "01012345678";
    private JavaTaxiApplication app;

    /**
     * Robolectric registers the manifest's receivers only when it is given the manifest file; until
     * then this registers the receiver the manifest declares for the action, as Android would.
     */
    static void registerDeclaredReceivers(Context context, Intent intent) throws ReflectiveOperationException {
        // Returns early once a receiver matches, so broadcasts after the first do not register a
        // second instance and deliver the intent twice.
        if (shadowOf((Application) context.getApplicationContext()).hasReceiverForIntent(intent)) return;
        // Each declared receiver class is built through its public no-argument constructor; a
        // class without one makes the reflective call throw.
        for (ResolveInfo declared : context.getPackageManager().queryBroadcastReceivers(intent, 0))
            context.registerReceiver((BroadcastReceiver) Class.forName(declared.activityInfo.name).getConstructor().newInstance(),
                    new IntentFilter(intent.getAction()));
    }

    private void broadcast(String serial) throws ReflectiveOperationException {
        // The intent names the app's own package, as the agent example's intent does.
        Intent intent = new Intent("agent.action.teltatra").setPackage(app.getPackageName());
        registerDeclaredReceivers(app, intent);
        app.sendBroadcast(intent.putExtra("teltatra_beacon",
                new Beacon("AA:BB:CC:DD:EE:01", "b1", serial, "a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", 1, 2, (byte) -59, -79, 23, 528f)));
        // Idling runs the queued onReceive before this returns; the server's answer comes later on
        // a worker thread, hence await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, so about 10 s of real time, idling the main looper
     * each round so posted callbacks run; ends in a failed assertTrue if done never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newBeaconIsReportedUntilItSucceeds() throws Exception {
        // The returned host string is kept for the direct HTTP call that sets the safe contact
        // below.
        String host = StandInServer.start(0);
        // Clears the server's state so reports left by another test under the same number do not
        // change the sizes asserted here.
        TaxiApi.reset();
        app = (JavaTaxiApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);

        // No safe contact yet: the server keeps the report but refuses, and the app shows its message.
        broadcast("S123456");
        // The refusal surfaces as a started activity rather than a dialog, so the wait is on the
        // next started activity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(SafeSmsResultDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(dialog.getStringExtra("USER_SECURE_RECEIVED_MSG").contains("안심 연락처"));
        // Exactly one report so far: the server stored the refused one too.
        assertEquals(List.of("S123456|AA:BB:CC:DD:EE:01|b1|S123456|a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf|1|2|-59|-79|528.0|23|10.0"),
                TaxiApi.beaconReports(PHONE));

        // The same beacon is sent again until it succeeds; after that it is not sent again.
        try (InputStream in = new URL("http://" + host + "/jvregsavesafephone_URL.jsp?phone=" + PHONE + "&sp1=01099998888&onoff=1").openStream()) {
            in.readAllBytes();
        }
        broadcast("S123456");
        // The preference flag turns true only once the server accepts the report, which marks the
        // serial as done.
        await(() -> app.getPreference().getBoolean("USER_SECURE_SMS_SENDING_RESULT", false));
        // Sent after success, so this repeat of the same serial must not reach the server.
        broadcast("S123456");
        broadcast("S654321");
        // Three reports expected: the refused first, the accepted second and the new serial third.
        await(() -> TaxiApi.beaconReports(PHONE).size() >= 3);
        // The pause gives a late duplicate time to arrive, so the exact count of three also shows
        // the repeated serial was not sent.
        Thread.sleep(300);
        List<String> reports = TaxiApi.beaconReports(PHONE);
        assertEquals(3, reports.size());
        assertTrue(reports.get(2).startsWith("S654321|"));
    }
}
