package com.teltatra.chungju_client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.normal.PermissionRequestActivity;
import com.teltatra.chungju_client.fragment.AgreementFragment;
import com.teltatra.chungju_client.fragment.MainFragment;
import com.teltatra.chungju_client.network.NetworkConfiguration;
import com.teltatra.chungju_client.network.NetworkLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the app for job tests the way a phone would: the stand-in server up, the app's permissions
 * granted, a SIM with a phone number (Robolectric's default network is up), and a GPS fix in the
 * platform LocationManager. The fused location client needs Play services, which Robolectric
 * lacks, so its tasks fail and the app's own LocationManager read supplies the fix.
 */
public final class AppTestSupport {

    /** The fix: beside 관아공원 in stubs/standin/places.tsv. */
    public static final double LAT = 36.9716, LON = 127.9284;
    public static final String PHONE = "010-1234-5678";

    private static MainActivity launched;

    private static ActivityController<MainActivity> running;

    private AppTestSupport() {
    }

    /** {@link #launch()}, then closes the first-run notice as a user would. */
    public static MainActivity startApp() throws Exception {
        MainActivity activity = launch();
        runUntil(() -> firstRunNotice(activity) != null);
        firstRunNotice(activity).getView().findViewById(R.id.btnFirstConfirm).performClick();
        runFor(200);
        return activity;
    }

    /**
     * Launches MainActivity and runs it through IntroFragment (and AgreementFragment, agreeing to
     * all, when the server asks) until MainFragment shows the taxis near the fix.
     */
    public static MainActivity launch() throws Exception {
        return launch(PHONE);
    }

    /** {@link #launch()} with the SIM's number given. */
    public static MainActivity launch(String phone) throws Exception {
        StandInServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone);
        setLocation(LAT, LON);
        // static state a former test's run left behind
        MainActivity.isStart = true;
        MainActivity.mLocation = null;

        // the app launched before (in this test or a former one) is closed: its map home's timer
        // thread would otherwise go on re-centring it when a later test moves the fix
        if (running != null) {
            try {
                running.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a former test's environment may refuse; its fragments are gone then
            }
        }
        running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = running.get();
        launched = activity;
        runUntil(() -> top(activity) instanceof MainFragment || top(activity) instanceof AgreementFragment);
        if (top(activity) instanceof AgreementFragment) {
            activity.findViewById(R.id.layoutBtnAgreementCheck4).performClick();
            activity.findViewById(R.id.btnAgreementConfirm).performClick();
            runUntil(() -> top(activity) instanceof MainFragment);
        }
        // MainFragment centres the map at 10 ms and again at 1.8 s; the second one's start and taxis
        runFor(1900);
        TextView count = activity.findViewById(R.id.textViewTaxiLocationInfo);
        runUntil(() -> count.getText().length() > 0 && mainFragment(activity).getUserLocationData().get("상호명") != null);
        // the first centring's lookups may still be answered after the second's (a late one would
        // rename the start a test moves next)
        runUntilQuiet();
        return activity;
    }

    /**
     * The permission request as a user sees it: runs the main looper until the app's permission
     * check has started its request activity, then starts that activity, which asks the platform.
     */
    public static Activity permissionRequest() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        runUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && PermissionRequestActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Activity request = Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the platform's request screen
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertTrue("no permission asked", shown != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(shown.getAction()));
        return request;
    }

    /** Answers the request as a user would: allows every permission asked but the refused ones. */
    public static void answerPermissionRequest(Activity request, String... refused) {
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        List<String> denied = Arrays.asList(refused);
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = asked.requestedPermissions[i];
            if (denied.contains(permission)) {
                shadowOf(request.getApplication()).denyPermissions(permission);
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(request.getApplication()).grantPermissions(permission);
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** Gives the platform LocationManager a GPS fix. */
    public static void setLocation(double lat, double lon) {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** The latest fragment placed in the container (shown or hidden), or null. */
    public static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static MainFragment mainFragment(MainActivity activity) {
        Fragment f = activity.getFindFragment(MainFragment.class.getName());
        return f instanceof MainFragment ? (MainFragment) f : null;
    }

    public static Fragment firstRunNotice(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("FraDialogFirst");
        return f != null && f.getView() != null ? f : null;
    }

    /** Presses the positive button of the app's latest dialog (CommonDialog). */
    public static void confirmDialog() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        View ok = dialog.findViewById(R.id.btnCommonDialogConfirm);
        ok.performClick();
        runFor(100);
    }

    /**
     * Runs the main looper, 100 ms of its clock at a time, while the server and the app's worker
     * threads answer, until done holds (20 s of real time at most).
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /**
     * Runs the main looper until the app's network pool has had nothing queued or running at two
     * checks a frame apart: every reply sent so far, and what it sent in turn, has been handled.
     */
    public static void runUntilQuiet() throws Exception {
        ThreadPoolExecutor pool = networkPool();
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 2; quiet = pool.getTaskCount() == pool.getCompletedTaskCount() ? quiet + 1 : 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /** The app's network worker pool. */
    static ThreadPoolExecutor networkPool() throws Exception {
        Field field = NetworkLoader.class.getDeclaredField("configuration");
        field.setAccessible(true);
        return (ThreadPoolExecutor) ((NetworkConfiguration) field.get(NetworkLoader.getInstance())).taskExecutor;
    }

    /** Runs the main looper for ms of its clock. */
    public static void runFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            step();
        }
    }

    /** One frame: the clock moves on and the launched activity's window is drawn (drawing runs the drawer's slide). */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View window = launched == null ? null : launched.getWindow().getDecorView();
        if (window != null && window.getWidth() > 0 && window.getHeight() > 0) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        Thread.sleep(10);
    }
}
