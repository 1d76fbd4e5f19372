/*
 * Robolectric tests that drive MainActivity's map home: the first-run notice, the start point's
 * name, the taxi markers near it, the map, zoom, call-centre and drawer buttons, and how back
 * presses are handled. Both tests read the map through map() and the markers through taxis(), and
 * use AppTestSupport's runUntil and runFor to let replies arrive before asserting. The first test
 * ends with a second launch, so its last check depends on what the first launch in the same test
 * left behind.
 */
package com.teltatra.chungju_client.fragment;

import static com.teltatra.chungju_client.AppTestSupport.confirmDialog;
import static com.teltatra.chungju_client.AppTestSupport.runFor;
import static com.teltatra.chungju_client.AppTestSupport.runUntil;
import static com.teltatra.chungju_client.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.teltatra.chungju_client.AppTestSupport;
import com.teltatra.chungju_client.MainActivity;
import com.teltatra.chungju_client.R;

import java.util.Set;
import java.util.TreeSet;

import net.daum.mf.map.api.MapLayout;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The map home with the taxis near the start point. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeTest {

    /**
     * Takes the first child of the dMap_view container as a MapLayout and returns its MapView;
     * CallTaxiTest and PlaceSearchTest reuse it to read or move the map centre.
     */
    static MapView map(Activity activity) {
        return ((MapLayout) ((ViewGroup) activity.findViewById(R.id.dMap_view)).getChildAt(0)).getMapView();
    }

    /** The taxi markers' names (plates), without the user's own marker. */
    static Set<String> taxis(MapView map) {
        // A TreeSet compares by content whatever order the markers come in, so two reads of the
        // map can be compared with equals.
        Set<String> names = new TreeSet<>();
        for (MapPOIItem item : map.getPOIItems()) {
            // The user's own marker carries this name and is left out, so the set holds only
            // taxis.
            if (!"내 위치".equals(item.getItemName())) {
                names.add(item.getItemName());
            }
        }
        return names;
    }

    @Test
    public void mapHomeNamesTheStartShowsNearTaxisAndActsOnItsButtons() throws Exception {
        // launch() rather than startApp(), so the first-run notice is still there to be confirmed.
        MainActivity activity = AppTestSupport.launch();
        runUntil(() -> AppTestSupport.firstRunNotice(activity) != null);
        AppTestSupport.firstRunNotice(activity).getView().findViewById(R.id.btnFirstConfirm).performClick();

        TextView start = activity.findViewById(R.id.tvStart);
        TextView count = activity.findViewById(R.id.textViewTaxiLocationInfo);
        MapView map = map(activity);
        // the fix lies 15 m from 관아공원 (no building): address, then keyword search, names it
        assertEquals("(성내동)관아공원", start.getText().toString());
        Set<String> here = taxis(map);
        assertFalse(here.isEmpty());
        // The count label must contain the number of taxi markers followed by 대; the label text is
        // the failure message.
        assertTrue(count.getText().toString(), count.getText().toString().contains(here.size() + "대"));
        activity.findViewById(R.id.btnFastCall).performClick();
        // Gives the fragment transaction time to put the call screen on top before the check.
        runFor(300);
        assertTrue(top(activity) instanceof TaxiRequestCallFragment);
        activity.onRealBackPressed();
        runUntil(() -> top(activity) instanceof MainFragment && !top(activity).isHidden());

        // moved to 탄금대, 3 km off: another name, other taxis
        map.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(36.9886, 127.9043), false);
        // Waits on both the new name and a changed marker set, so the count check below runs only
        // once both replies have arrived.
        runUntil(() -> start.getText().toString().equals("(칠금동)탄금대") && !taxis(map).equals(here));
        assertTrue(count.getText().toString().contains(taxis(map).size() + "대"));

        // my position, zoom
        activity.findViewById(R.id.btnGoMyPosition).performClick();
        runUntil(() -> start.getText().toString().equals("(성내동)관아공원"));
        // 1e-4 degrees of latitude is about 11 m.
        assertEquals(AppTestSupport.LAT, map.getMapCenterPoint().getMapPointGeoCoord().latitude, 1e-4);
        int zoom = map.getZoomLevel();
        activity.findViewById(R.id.btnZoomIn).performClick();
        // Checked right after the click with no wait: zoom-in lowers the level by one and zoom-out
        // restores it.
        assertEquals(zoom - 1, map.getZoomLevel());
        activity.findViewById(R.id.btnZoomOut).performClick();
        assertEquals(zoom, map.getZoomLevel());

        // the call centre from APP_INFO is dialled after the confirm
        activity.findViewById(R.id.tvCallCenter).performClick();
        // The ACTION_CALL intent is started only after the dialog's confirm, so it is read from
        // the shadow afterwards.
        confirmDialog();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:043-000-0000", call.getDataString());

        // the drawer: the settings entry shows its notice, the others open their screens
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        activity.findViewById(R.id.imageViewMenu).performClick();
        runUntil(() -> drawer.isDrawerOpen(activity.findViewById(R.id.leftSlideMenu)));
        activity.findViewById(R.id.btnGoSetting).performClick();
        // The settings entry shows a notice instead of a screen; after confirming, the drawer
        // closes and the map home stays on top.
        confirmDialog();
        runUntil(() -> !drawer.isDrawerOpen(activity.findViewById(R.id.leftSlideMenu)));
        assertTrue(top(activity) instanceof MainFragment);
        // entries and screens are parallel arrays: index i pairs a menu button with the fragment
        // class it opens, so both must keep the same length and order.
        int[] entries = {R.id.btnTaxiCallSetting, R.id.btnGoHistoryCall, R.id.btnGoFAQ};
        Class<?>[] screens = {TaxiCallSettingFragment.class, HistroyCallFragment.class, CustomerCenterFragment.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(R.id.imageViewMenu).performClick();
            runUntil(() -> drawer.isDrawerOpen(activity.findViewById(R.id.leftSlideMenu)));
            activity.findViewById(entries[i]).performClick();
            // Copied into a local because the lambda below cannot capture the loop variable i.
            Class<?> screen = screens[i];
            runUntil(() -> screen.isInstance(top(activity)));
            activity.onBackPressed();
            runUntil(() -> top(activity) instanceof MainFragment && !top(activity).isHidden());
        }

        // the first-run notice shows once a version
        MainActivity again = AppTestSupport.launch();
        // Gives the notice four seconds to appear if it were going to; the null check then shows
        // it did not.
        runFor(4000);
        assertNull(AppTestSupport.firstRunNotice(again));
    }

    @Test
    public void backClosesTheDrawerThenTheScreenThenExitsOnASecondPress() throws Exception {
        MainActivity activity = AppTestSupport.startApp();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        activity.findViewById(R.id.imageViewMenu).performClick();
        runUntil(() -> drawer.isDrawerOpen(activity.findViewById(R.id.leftSlideMenu)));
        // The first back press only closes the open drawer.
        activity.onBackPressed();
        runUntil(() -> !drawer.isDrawerOpen(activity.findViewById(R.id.leftSlideMenu)));

        activity.findViewById(R.id.tvStart).performClick();
        runUntil(() -> top(activity) instanceof FindLocationFragment);
        activity.onBackPressed();
        runUntil(() -> top(activity) instanceof MainFragment && !top(activity).isHidden());

        // On the map home the first press only shows the toast; the second, made straight after
        // it, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("[뒤로]버튼을 두번 누르시면 종료 됩니다.", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
