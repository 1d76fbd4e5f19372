/*
 * Robolectric tests for FindLocationFragment, opened from the start or destination field: a word
 * is typed, results are listed, a pick is confirmed, and recent picks are kept in the
 * DAOStartSearch table. open() clicks a field and waits for the screen, and search() imitates the
 * keypad. shown() waits for rendered rows, rows() reads the adapter's data, tap() clicks a child
 * of a row view built by the adapter, and saved() reads the table. Each test sets activity before
 * calling any helper and empties the table first, so the recent list begins empty.
 */
package com.teltatra.chungju_client.fragment;

import static com.teltatra.chungju_client.AppTestSupport.confirmDialog;
import static com.teltatra.chungju_client.AppTestSupport.runFor;
import static com.teltatra.chungju_client.AppTestSupport.runUntil;
import static com.teltatra.chungju_client.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.chungju_client.AppTestSupport;
import com.teltatra.chungju_client.MainActivity;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.dao.DAOStartSearch;
import com.teltatra.chungju_client.dao.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.mf.map.api.MapPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching a start or destination place and the recent picks. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    /**
     * Assigned at the start of each test; every helper reads it, so it must be set before any of
     * them is called.
     */
    private MainActivity activity;

    /** Opens the search from tvStart or tvEnd, waiting for its recent list. */
    private FindLocationFragment open(int field) throws InterruptedException {
        activity.findViewById(field).performClick();
        runUntil(() -> top(activity) instanceof FindLocationFragment && top(activity).getView() != null);
        // The view can exist before the recent list is filled, so a short extra run lets the rows
        // load.
        runFor(200);
        return (FindLocationFragment) top(activity);
    }

    /** Types the word into the field as a user does (focus, text, the keypad's search key). */
    private void search(int field, String word) throws InterruptedException {
        EditText edit = activity.findViewById(field);
        edit.requestFocus();
        // Robolectric keeps the activity's current focus apart from the view tree's
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until the list shows rows on screen, as the user sees them before tapping. */
    private void shown(int list) throws InterruptedException {
        // getChildCount counts row views laid out on screen, not adapter items, so this waits
        // until rows are actually drawn.
        runUntil(() -> ((ListView) activity.findViewById(list)).getChildCount() > 0);
    }

    private List<String> rows(int list) {
        ListView view = activity.findViewById(list);
        ListAdapter adapter = view.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Recent rows are keyed by 상호명 and search rows by place_name; adding "" turns a
            // missing value into the text "null" instead of throwing.
            texts.add(((HashMap<?, ?>) adapter.getItem(i)).get(list == R.id.listViewPOIList ? "상호명" : "place_name") + "");
        }
        return texts;
    }

    /** Taps a row's view (the place text or the recent list's delete button). */
    private void tap(int list, int position, int viewId) {
        ListView view = activity.findViewById(list);
        // getView with a null convertView builds a fresh row with the adapter's listeners, so the
        // click runs the same handler as a tap on screen without needing the row to be visible.
        view.getAdapter().getView(position, null, view).findViewById(viewId).performClick();
    }

    private List<String> saved() throws Exception {
        List<String> names = new ArrayList<>();
        for (DAOStartSearch row : DatabaseHelper.getHelper(activity).getStartSearch().queryForAll()) {
            names.add(row.getSangho());
        }
        return names;
    }

    @Test
    public void searchPicksHandBackAndAreKeptAsRecentPlaces() throws Exception {
        activity = AppTestSupport.startApp();
        // Clears recent picks left by earlier runs so the list assertions start from nothing.
        DatabaseHelper.getHelper(activity).getStartSearch().deleteBuilder().delete();

        // destination by keyword: the confirm panel, then the destination
        open(R.id.tvEnd);
        search(R.id.et_SearchEnd, "충주역");
        shown(R.id.listViewSearchList);
        tap(R.id.listViewSearchList, rows(R.id.listViewSearchList).indexOf("충주역"), R.id.textViewLocation);
        confirmDialog();
        runUntil(() -> top(activity) instanceof MainFragment && !top(activity).isHidden());
        // A confirmed pick does not set the destination at once: the set button appears with the
        // place's name, and only its click fills tvEnd and the destination data.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDestSet).getVisibility());
        assertEquals("충주역", ((TextView) activity.findViewById(R.id.tv_location_set)).getText().toString());
        activity.findViewById(R.id.btnDestSet).performClick();
        assertEquals("충주역", ((TextView) activity.findViewById(R.id.tvEnd)).getText().toString());
        assertEquals("충주역", ((MainFragment) top(activity)).getDestinationInfo().get("상호명"));
        TextView start = activity.findViewById(R.id.tvStart);
        runUntil(() -> start.getText().toString().equals("(성내동)관아공원"));

        // start by address: the address row and the keyword row are listed; the pick moves the map
        open(R.id.tvStart);
        // The destination pick was saved in the same table, so it shows in the start screen's
        // recent list.
        assertEquals(List.of("충주역"), rows(R.id.listViewPOIList));
        search(R.id.et_SearchStart, "금릉동 2");
        shown(R.id.listViewSearchList);
        // The address row comes first and the keyword row second, so index 1 picks 충주시청.
        assertEquals(List.of("충북 충주시 금릉동 2", "충주시청"), rows(R.id.listViewSearchList));
        tap(R.id.listViewSearchList, 1, R.id.textViewLocation);
        confirmDialog();
        runUntil(() -> top(activity) instanceof MainFragment && start.getText().toString().equals("충주시청"));
        MapPoint.GeoCoordinate centre = MapHomeTest.map(activity).getMapCenterPoint().getMapPointGeoCoord();
        assertEquals(36.9910, centre.latitude, 1e-4);
        assertEquals(127.9259, centre.longitude, 1e-4);

        // the recent list, newest first; one deleted, then all
        open(R.id.tvStart);
        // Newest first: the start pick precedes the earlier destination pick.
        assertEquals(List.of("충주시청", "충주역"), rows(R.id.listViewPOIList));
        // Index 1 is 충주역; after the confirm, the adapter and the table both drop it.
        tap(R.id.listViewPOIList, 1, R.id.textViewBtnClear);
        confirmDialog();
        assertEquals(List.of("충주시청"), rows(R.id.listViewPOIList));
        assertEquals(List.of("충주시청"), saved());
        activity.findViewById(R.id.btnDeletePOIList).performClick();
        confirmDialog();
        assertEquals(List.of(), rows(R.id.listViewPOIList));
        assertEquals(List.of(), saved());

        // an empty word: the code's own message, no search
        search(R.id.et_SearchStart, "");
        assertEquals("et_SearchStart 입력: ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentListShowsTheNewestTwentyAndDeletesTheRowTapped() throws Exception {
        activity = AppTestSupport.startApp();
        DatabaseHelper helper = DatabaseHelper.getHelper(activity);
        helper.getStartSearch().deleteBuilder().delete();
        // Inserted in order, so "place 21" is the newest of the 22 rows.
        for (int i = 0; i < 22; i++) {
            DAOStartSearch row = new DAOStartSearch();
            row.setSangho("place " + i);
            row.setAddress("충북 충주시 " + i);
            row.setX("127.93");
            row.setY("36.97");
            helper.getStartSearch().create(row);
        }
        open(R.id.tvStart);
        List<String> shown = rows(R.id.listViewPOIList);
        assertEquals(20, shown.size());
        // Newest first and capped at 20: rows 0 to 19 are place 21 down to place 2, and place 1
        // and place 0 are not shown.
        assertEquals("place 21", shown.get(0));
        assertEquals("place 2", shown.get(19));

        // Row 3 is place 18; after the confirm the table keeps the other 21 rows, including the
        // two that were not shown.
        tap(R.id.listViewPOIList, 3, R.id.textViewBtnClear);
        confirmDialog();
        List<String> left = saved();
        assertEquals(21, left.size());
        assertFalse(left.contains(shown.get(3)));
    }
}
