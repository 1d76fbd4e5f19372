package com.teltatra.chungju_client.fragment;

import static com.teltatra.chungju_client.AppTestSupport.runFor;
import static com.teltatra.chungju_client.AppTestSupport.runUntil;
import static com.teltatra.chungju_client.AppTestSupport.top;
import static com.teltatra.chungju_client.fragment.CallTaxiTest.PHONE;
import static com.teltatra.chungju_client.fragment.CallTaxiTest.confirm;
import static com.teltatra.chungju_client.fragment.CallTaxiTest.dialogText;
import static com.teltatra.chungju_client.fragment.CallTaxiTest.http;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.chungju_client.AppTestSupport;
import com.teltatra.chungju_client.MainActivity;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.util.DistanceUtil;

import net.daum.mf.map.api.MapLayout;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TaxiApi;

/** The dispatched taxi's screen. */
@RunWith(RobolectricTestRunner.class)
public class DispatchedTaxiTest {

    /** Calls from the map home and waits for the dispatched screen; returns the server's 배차정보. */
    static JSONObject dispatch(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> top(activity) instanceof TaxiCallSuccessFragment && top(activity).getView() != null);
        return http("jvregcallstate_URL.jsp?phone=" + PHONE + "&callidx=" + activity.getApp().getCallIdx()).getJSONObject("배차정보");
    }

    /** The taxi marker nearest the start, in metres from it (the markers are named by the plate). */
    static double nearestTaxiMarker(MainActivity activity, String plate) {
        MapView map = ((MapLayout) ((ViewGroup) activity.findViewById(R.id.csMap_view)).getChildAt(0)).getMapView();
        double best = Double.MAX_VALUE;
        for (MapPOIItem item : map.getPOIItems()) {
            if (plate.equals(item.getItemName())) {
                MapPoint.GeoCoordinate p = item.getMapPoint().getMapPointGeoCoord();
                best = Math.min(best, 6371000 * Math.toRadians(Math.hypot(p.latitude - AppTestSupport.LAT,
                        (p.longitude - AppTestSupport.LON) * Math.cos(Math.toRadians(p.latitude)))));
            }
        }
        return best;
    }

    @Test
    public void screenShowsTheTaxiFollowsItAndEndsOnBoardingOrCancel() throws Exception {
        TaxiApi.reset();
        MainActivity activity = AppTestSupport.startApp();
        JSONObject taxi = dispatch(activity);
        String plate = taxi.getString("택시번호");

        // found again by its class name's tag; the driver, plate, time and distance
        assertSame(top(activity), activity.getFindFragment(TaxiCallSuccessFragment.class.getName()));
        assertEquals(plate + " " + activity.getString(R.string.taxicall_success_info),
                ((TextView) activity.findViewById(R.id.textViewName)).getText().toString());
        // the time and distance handed over by the status, or those of the first position poll
        HashMap<?, ?> handed = (HashMap<?, ?>) top(activity).getArguments().getSerializable("SUCCESS_CALL_TAXI_DATA");
        assertEquals(taxi.getString("기사순번"), handed.get("기사순번"));
        assertEquals(taxi.getString("기사명"), handed.get("기사명"));
        String status = ((TextView) activity.findViewById(R.id.textViewStatus)).getText().toString();
        String info = activity.getString(R.string.taxicall_success_info2);
        assertTrue(status, status.equals(DistanceUtil.getFormatDistance((String) handed.get("거리")) + info + " " + handed.get("걸리는시간") + "분")
                || status.equals(DistanceUtil.getFormatDistance(taxi.getString("거리")) + info + " " + taxi.getString("걸리는시간") + "분"));

        // call and SMS the driver
        activity.findViewById(R.id.layoutBtnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + taxi.getString("연락처"), call.getDataString());
        activity.findViewById(R.id.layoutBtnSms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:" + taxi.getString("연락처"), sms.getDataString());

        // each driver-position poll (7 s) moves the taxi marker nearer; at the start the passenger boards
        // (each poll clears the markers until its reply draws them again, so they are read once it is in)
        runFor(7500);
        AppTestSupport.runUntilQuiet();
        double first = nearestTaxiMarker(activity, plate);
        runFor(7000);
        AppTestSupport.runUntilQuiet();
        assertTrue(nearestTaxiMarker(activity, plate) < first - 100);
        runUntil(() -> dialogText().equals(activity.getString(R.string.taxicall_take_taxi)));
        confirm();
        runUntil(() -> top(activity) instanceof MainFragment);

        // a second call, cancelled on its screen: REQUEST_CALL_CANCEL, then the map
        CallTaxiTest.home(activity);
        dispatch(activity);
        String callIdx = activity.getApp().getCallIdx();
        activity.findViewById(R.id.layoutBtnCallCancel).performClick();
        confirm();
        runUntil(() -> ShadowToast.showedToast("배차 취소 처리되었습니다."));
        runUntil(() -> top(activity) instanceof MainFragment);
        assertFalse(http("jvregcallstate_URL.jsp?phone=" + PHONE + "&callidx=" + callIdx).has("배차정보"));
    }
}
