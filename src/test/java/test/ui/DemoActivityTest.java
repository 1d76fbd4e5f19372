/*
 * Runs DemoActivity under Robolectric against StandInServer and checks three paths. At start-up it
 * shows the map's key-refusal toast and a menu panel that drives the map. A name search form's
 * result comes back to the demo and ends as a marker. A coordinate conversion's result lands in a
 * dialog. await keeps the main looper turning until a condition holds, and menuKey opens the panel
 * the tests click through.
 */
package test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.teltatra.chungju_client.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import beldatro.android.network.Authorization;
import standin.StandInServer;

/** The demo and a search form's round trip through it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start(0);
    }

    /** Runs the main looper until done holds; the map's key check and the searches run on threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s. Each pass idles the main looper so that messages
        // posted by other threads are handled, and a timeout fails the test rather than hanging
        // it.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void menuKey(DemoActivity demo) {
        // Sends a whole key press, down then up, to the decor view, as a hardware menu key would
        // arrive.
        demo.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        demo.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    @Test
    public void startsShowsTheKeyRefusalAndThePanelDrivesTheMap() throws Exception {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is taken from Authorization itself rather than copied into the test.
        assertEquals(new Authorization().getErrorMessage(Authorization.RESULT_CODE_AUTHORIZATION_FAIL),
                ShadowToast.getTextOfLatestToast());
        // The map starts with two items in mylayer; the search test below counts on that base.
        assertEquals(2, demo.mylayer.size());

        assertFalse(demo.controlView.isShown());
        menuKey(demo);
        assertTrue(demo.controlView.isShown());
        // The label button adds one item to labelslayer and hides the panel again.
        demo.controlView.findViewById(R.id.demo_label).performClick();
        assertEquals(1, demo.labelslayer.size());
        assertFalse(demo.controlView.isShown());
    }

    @Test
    public void nameFormValuesComeBackAndTheSearchEndsAsMarkers() throws Exception {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Waiting for this first toast keeps it from being taken later as a search error.
        await(() -> ShadowToast.shownToastCount() == 1);   // the map's key check
        menuKey(demo);
        demo.controlView.findViewById(R.id.demo_query_name).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) options.findViewById(101).getParent()).check(107);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work queued by the click has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(demo).getNextStartedActivityForResult();
        // The form was started for result with request code 100, and its intent is reused to build
        // the form activity.
        assertEquals(100, started.requestCode);
        NameQueryActivity form = Robolectric.buildActivity(NameQueryActivity.class, started.intent).setup().get();
        form.queryStart(null);   // the form's defaults: name "KT" near x/y, the other options empty
        assertTrue(form.isFinishing());
        // Hands the form's result code and intent back to the demo as the answer to that request.
        shadowOf(demo).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // Stops on either a new marker or a second toast, so an error ends the wait at once
        // instead of at the timeout.
        await(() -> demo.mylayer.size() > 2 || ShadowToast.shownToastCount() > 1);
        assertEquals(1, ShadowToast.shownToastCount());   // the empty options were dropped: no error
        assertEquals(3, demo.mylayer.size());
        // The one hit is added after the two starting items, at index 2.
        assertEquals("KT충주지사", demo.mylayer.list.get(2).getTitle());
    }

    /** A conversion's result list comes back as message 1 and is shown in the result dialog. */
    @Test
    public void conversionEndsInTheResultDialog() throws Exception {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        menuKey(demo);
        demo.controlView.findViewById(R.id.demo_convert).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.demo_convert_x)).setText("127.9259");   // geographic (type 0)
        ((EditText) form.findViewById(R.id.demo_convert_y)).setText("36.991");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The form dialog is replaced by a new one once the conversion's result arrives.
        await(() -> ShadowDialog.getLatestDialog() != form);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ConvertCoord", shadowOf(result).getTitle());
        ListView list = (ListView) shadowOf(result).getView();
        assertEquals("result type:4", list.getAdapter().getItem(0));
    }
}
