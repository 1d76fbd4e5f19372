/*
 * Drives the app inside Robolectric from its launch, through the consent and the permission
 * request, to the main screen. start() gives the device a phone number and a GPS fix, builds
 * PermissionActivity from a launcher intent, and then alternates scripted clicks with follow().
 * follow() advances the main looper in 100 ms steps and answers confirmation dialogs and the
 * agreement screen on its own. The reached list and the shots counter carry over between follow()
 * calls, so each distinct screen is printed and saved once, in numbered files. If
 * PermissionActivity starts nothing after the permission answer, the run ends there; otherwise its
 * next intent builds MainActivity, which is followed for 40 seconds.
 */
package com.teltatra.chungju_client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltatra.chungju_client.fragment.AgreementFragment;
import com.teltatra.chungju_client.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The app's start (README): with the stand-in server up, launches PermissionActivity as Android
 * launches a launcher activity, answers the consent and the permission request as a user would and
 * follows the app, printing each activity, fragment and dialog it reaches and saving each screen as
 * a PNG under target/ (or -Dbuild.dir). Surefire leaves it out; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFusedLocationProviderClient.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Screen descriptions already logged, kept across every follow() call, so a screen that stays
     * up for many ticks is printed and saved only once.
     */
    private final List<String> reached = new ArrayList<>();
    /**
     * Numbers the PNG files; save() pre-increments it, so the first file is app-screen-01.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The server is started before any activity exists, so the app's first requests already
        // have something to answer them.
        System.out.println("stand-in server on " + StandInServer.start(0));
        // the device: a SIM with a phone number, and a GPS fix at Chungju city hall
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.9910);
        fix.setLongitude(127.9259);
        fix.setTime(System.currentTimeMillis());
        // The fix goes to the shadow LocationManager's GPS provider, which is where
        // ShadowFusedLocationProviderClient reads its last location and updates.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        // the launcher starts the app's MAIN/LAUNCHER activity
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Only launcher activities in the app's own package set the intent's component; if several
        // match, the last one wins.
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launch, 0)) {
            if (info.activityInfo.name.startsWith(app.getPackageName())) {
                launch.setClassName(app.getPackageName(), info.activityInfo.name);
            }
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Activity first = Robolectric.buildActivity(PermissionActivity.class, launch).setup().get();
        // One second of app time lets the consent dialog appear before getLatestDialog() looks for
        // it.
        follow(first, 1);

        // the consent dialog: tick the box, agree; then the permission request, once shown: allow all
        Dialog consent = ShadowDialog.getLatestDialog();
        // The box is ticked before the agree button is pressed, in the order a user would follow.
        consent.findViewById(R.id.cb_Agree).performClick();
        consent.findViewById(R.id.Dlg_btn_Agree).performClick();
        Activity request = AppTestSupport.permissionRequest();
        System.out.println("reached: " + request.getClass().getSimpleName() + " asking for "
                + Arrays.toString(shadowOf(request).getLastRequestedPermission().requestedPermissions));
        AppTestSupport.answerPermissionRequest(request);
        System.out.println("the permission request answered: allow all");
        // Two more seconds let the app react to the granted permissions and queue whatever it
        // starts next.
        follow(first, 2);

        // getNextStartedActivity() consumes the queued intent; null means PermissionActivity
        // started nothing.
        Intent next = shadowOf(first).getNextStartedActivity();
        if (next == null) {
            System.out.println("the app stops at " + first.getClass().getSimpleName());
            return;
        }
        // Building MainActivity from that intent hands it whatever PermissionActivity put on the
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        follow(main, 40);
        System.out.println("after 40 s: " + screen(main) + "  -> " + save(main, shownDialog()));
        // tvStart is read only when the map home is the top fragment, since other screens may not
        // have that view.
        if (topFragment(main) instanceof MainFragment) {
            System.out.println("the map home names the start: " + ((TextView) main.findViewById(R.id.tvStart)).getText());
        }
    }

    /** Runs the app for the given seconds of its time, answering what a user would answer. */
    private void follow(Activity activity, int seconds) throws Exception {
        boolean agreed = false;
        // Each tick is 100 ms of looper time, so follow(main, 40) runs 400 ticks; the 10 ms real
        // sleep gives the server's threads time to answer between ticks.
        for (int tick = 0; tick < seconds * 10; tick++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment top = topFragment(activity);
            Dialog dialog = shownDialog();
            String screen = screen(activity);
            // The description includes the dialog and its text, so the same activity under a
            // different dialog counts as a new screen.
            if (!reached.contains(screen)) {
                reached.add(screen);
                System.out.println("reached: " + screen + "  -> " + save(activity, dialog));
            }
            // Only one action is taken per tick, and dialogs come before the agreement screen;
            // agreed is local, so each follow() call clicks through the terms at most once.
            if (dialog != null && dialog.findViewById(R.id.btnFirstConfirm) != null) {
                dialog.findViewById(R.id.btnFirstConfirm).performClick();
            } else if (dialog != null && dialog.findViewById(R.id.btnCommonDialogConfirm) != null) {
                dialog.findViewById(R.id.btnCommonDialogConfirm).performClick();
            } else if (top instanceof AgreementFragment && !agreed) {
                agreed = true;
                // Check 4 ticks every box when none are ticked, as StartJobsTest shows, so one
                // click here satisfies the confirm button.
                top.getView().findViewById(R.id.layoutBtnAgreementCheck4).performClick();
                top.getView().findViewById(R.id.btnAgreementConfirm).performClick();
            }
        }
    }

    /** The activity, its top fragment and the dialog shown over it. */
    private static String screen(Activity activity) {
        // Yields, for example, "MainActivity / MainFragment" or, with a dialog, the same followed
        // by " + " and the dialog's class and quoted text.
        Fragment top = topFragment(activity);
        Dialog dialog = shownDialog();
        return activity.getClass().getSimpleName() + (top == null ? "" : " / " + top.getClass().getSimpleName())
                + (dialog == null ? "" : " + " + describe(dialog));
    }

    /**
     * Among the visible fragments in R.id.container, the last one in getFragments() order wins; it
     * is null for activities without a fragment manager or when none is visible.
     */
    private static Fragment topFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return null;
        Fragment top = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.container) top = f;
        }
        return top;
    }

    /**
     * Loading spinners are skipped so they are neither logged as screens nor answered; when
     * several dialogs are showing, the last one listed wins.
     */
    private static Dialog shownDialog() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && !(d instanceof com.teltatra.chungju_client.dialog.LoadingProgressDialog)) shown = d;
        }
        return shown;
    }

    /**
     * The text comes from the common dialog's content view, or else from the first-run dialog's;
     * if neither view exists, only the class name is used.
     */
    private static String describe(Dialog dialog) {
        TextView content = dialog.findViewById(R.id.commonDialogContent);
        if (content == null) content = dialog.findViewById(R.id.textViewFirstContent);
        return dialog.getClass().getSimpleName() + (content == null ? "" : " \"" + content.getText() + "\"");
    }

    /** The activity's window with the dialog's drawn over it (dimmed, in the middle), as a PNG. */
    private File save(Activity activity, Dialog dialog) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // A dialog that has not been laid out has width 0; measuring it at most the bitmap's
            // size and laying it out at the origin gives it a size to centre.
            if (window.getWidth() == 0) {
                window.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            // Alpha 128 is a half-transparent black, which dims the activity under the dialog.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog: for a 480-wide bitmap and a 400-wide dialog, x moves by (480 −
            // 400) / 2 = 40.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File(System.getProperty("build.dir", "target"), String.format("app-screen-%02d.png", ++shots));
        // Creates target/ (or build.dir) if it is missing, so the first write does not fail.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
