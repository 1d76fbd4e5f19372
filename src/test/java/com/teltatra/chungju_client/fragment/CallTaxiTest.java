package com.teltatra.chungju_client.fragment;

import static com.teltatra.chungju_client.AppTestSupport.runFor;
import static com.teltatra.chungju_client.AppTestSupport.runUntil;
import static com.teltatra.chungju_client.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.teltatra.chungju_client.AppTestSupport;
import com.teltatra.chungju_client.MainActivity;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.util.LocalEncrypter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.daum.mf.map.api.MapPoint;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TaxiApi;

/** Calling and waiting, cancelling before dispatch and the fail screen, from the map home. */
@RunWith(RobolectricTestRunner.class)
public class CallTaxiTest {

    public static final String PHONE = "01012345678";

    /** A call of the stand-in's taxi API, as another client of the server makes it. */
    public static JSONObject http(String query) throws Exception {
        try (InputStream in = new URL("http://" + System.getProperty("service.host") + "/" + query).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Whether the server has a taxi on the call (its REQUEST_CALL_STATUS reply). */
    static boolean dispatched(String callIdx) {
        try {
            return http("jvregcallstate_URL.jsp?phone=" + PHONE + "&callidx=" + callIdx).has("배차정보");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app's alert (CommonDialog) showing last, or null. */
    public static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.commonDialogContent) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static String dialogText() {
        Dialog dialog = alert();
        return dialog == null ? "" : ((TextView) dialog.findViewById(R.id.commonDialogContent)).getText().toString();
    }

    /** Presses the alert's confirm button. */
    public static void confirm() throws Exception {
        alert().findViewById(R.id.btnCommonDialogConfirm).performClick();
        runFor(100);
    }

    /** Sets the destination as a pick in the search screen hands it back to the map home. */
    static void destination(MainActivity activity, String name, double lat, double lon) throws Exception {
        String start = ((MainFragment) top(activity)).getUserLocationData().get("Y");
        activity.findViewById(R.id.tvEnd).performClick();
        runUntil(() -> top(activity) instanceof FindLocationFragment && top(activity).getView() != null);
        HashMap<String, String> place = new HashMap<>();
        place.put("상호명", name);
        place.put("지번주소", "충북 충주시");
        place.put("X", String.valueOf(lon));
        place.put("Y", String.valueOf(lat));
        place.put("KMAP_SERCH_TYPE", "false");
        ((FindLocationFragment) top(activity)).getOnMyDestinationListener().onSelectedLocation(place);
        activity.onRealBackPressed();
        runUntil(() -> top(activity) instanceof MainFragment && !top(activity).isHidden());
        // the destination's own address lookup is answered (its reply, handled once the button
        // has switched back to the start, would name the start)
        AppTestSupport.runUntilQuiet();
        activity.findViewById(R.id.btnDestSet).performClick();
        // the map moves back to the start and looks its address up again
        runUntil(() -> start.equals(((MainFragment) top(activity)).getUserLocationData().get("상호명") == null ? null
                : ((MainFragment) top(activity)).getUserLocationData().get("Y")));
    }

    /** Waits for the map home with its start point and taxis, every lookup answered (it centres on the fix again at 1.8 s). */
    public static void home(MainActivity activity) throws Exception {
        runUntil(() -> top(activity) instanceof MainFragment && !top(activity).isHidden() && top(activity).getView() != null);
        runFor(2000);
        runUntil(() -> ((MainFragment) top(activity)).getUserLocationData().get("상호명") != null
                && ((TextView) activity.findViewById(R.id.textViewTaxiLocationInfo)).getText().length() > 0);
        AppTestSupport.runUntilQuiet();
    }

    /** The call screen's try count (a hidden stand-in when the screen is gone). */
    static TextView tries(MainActivity activity) {
        TextView view = activity.findViewById(R.id.tv_RequestCnt);
        if (view != null) {
            return view;
        }
        view = new TextView(activity);
        view.setVisibility(View.GONE);
        return view;
    }

    /** Moves the map home's start point and waits for its taxis and for every lookup to be answered. */
    static void moveTo(MainActivity activity, double lat, double lon) throws Exception {
        TextView count = activity.findViewById(R.id.textViewTaxiLocationInfo);
        String before = count.getText().toString();
        MapHomeTest.map(activity).setMapCenterPoint(MapPoint.mapPointWithGeoCoord(lat, lon), false);
        runUntil(() -> String.valueOf(lat).equals(((MainFragment) top(activity)).getUserLocationData().get("Y"))
                && !count.getText().toString().equals(before));
        AppTestSupport.runUntilQuiet();
    }

    @Test
    public void callWaitsThroughItsPollsAndEachReplyLeadsWhereTheCodeSays() throws Exception {
        TaxiApi.reset();
        MainActivity activity = AppTestSupport.startApp();
        activity.getApp().setCallOptionSetting("1:1:1:1");
        activity.getApp().setCallOptionMemo("정문 앞");

        // "20": the destination at the start; the server's message, then home
        destination(activity, "관아공원", 36.9715, 127.9283);
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> dialogText().equals("출발지와 목적지가 같습니다."));
        confirm();
        home(activity);

        // "11": a call already open for this phone (made elsewhere)
        String other = http("jvregquickorder_URL.jsp?phone=" + PHONE + "&calllati=36.9715&calllong=127.9283").getString("콜번호");
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> dialogText().equals("이미 접수된 호출이 있습니다."));
        confirm();
        home(activity);
        http("jvregcallordercancel_URL.jsp?phone=" + PHONE + "&callidx=" + other);

        // "0": the call number, then retry polls; call_state "2" switches to the fast check, whose
        // success goes home, and the status opens the dispatched screen
        destination(activity, "충주역", 36.9710, 127.9380);
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> tries(activity).getText().toString().equals("2 번째 시도 중 입니다"));
        runUntil(() -> top(activity) instanceof TaxiCallSuccessFragment);
        JSONObject call = http("jvreghistory_URL.jsp?phone=" + PHONE).getJSONArray("이용정보").getJSONObject(0);
        assertEquals("(성내동)관아공원 (카드결제)", call.getString("poiname"));
        assertEquals("정문 앞", call.getString("detailname"));
        assertEquals("충주역", call.getString("targetname"));
        assertEquals(36.9710, call.getDouble("targetlati"), 1e-4);
        assertEquals(call.getString("callidx"), activity.getApp().getCallIdx());
    }

    @Test
    public void fastCallChecksOnceAndFarCallsFailOrAreCancelled() throws Exception {
        TaxiApi.reset();
        MainActivity activity = AppTestSupport.startApp();

        // "4": the call cancelled at the centre before the first retry poll goes back to the map
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> !activity.getApp().getCallIdx().isEmpty());
        http("jvregcallordercancel_URL.jsp?phone=" + PHONE + "&callidx=" + activity.getApp().getCallIdx());
        Set<Object> seen = new HashSet<>();
        for (int i = 0; i < 100 && !(top(activity) instanceof MainFragment); i++) {
            seen.add(top(activity).getClass());
            runFor(100);
        }
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals(Set.of(TaxiRequestCallFragment.class), seen);
        home(activity);

        // other than 2, 4 or 5 (the centre gives up at 1.5 km): the fail screen, which closes
        // itself after 5 s
        moveTo(activity, 36.9480, 128.0060);
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> top(activity) instanceof TaxiRequestFailFragment && top(activity).getView() != null);
        assertEquals(activity.getString(R.string.taxicall_fail_fast_request),
                ((TextView) activity.findViewById(R.id.textViewCallFailInfo)).getText().toString());
        // the screen is seen once its 0.5 s fade-in has run, so 4 s more is 4.5 s after it resumed
        runFor(4000);
        assertTrue(top(activity) instanceof TaxiRequestFailFragment);
        home(activity);

        // "1": the one taxi shown is dispatched to another phone's call meanwhile: the fail screen
        moveTo(activity, 36.9480, 128.0060);
        JSONObject taxi = http("jbcarlist_URL.jsp?phone=" + PHONE + "&lati=36.9480&long=128.0060").getJSONArray("택시정보").getJSONObject(0);
        String other = http("jvregquickorder_URL.jsp?phone=01099990000&calllati=" + LocalEncrypter.returnDecryptURLCode(taxi.getString("위도"))
                + "&calllong=" + LocalEncrypter.returnDecryptURLCode(taxi.getString("경도"))).getString("콜번호");
        http("jvregquickwait_URL.jsp?phone=01099990000&callidx=" + other);
        int calls = http("jvreghistory_URL.jsp?phone=" + PHONE).getInt("tCount");
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> top(activity) instanceof TaxiRequestFailFragment);
        assertEquals(calls, http("jvreghistory_URL.jsp?phone=" + PHONE).getInt("tCount"));
        home(activity);

        // "10": a taxi within 500 m; one fast check after 5 s, no retry count
        moveTo(activity, 36.9885, 127.9042);
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> !activity.getApp().getCallIdx().isEmpty());
        runFor(4000);
        assertEquals(View.GONE, tries(activity).getVisibility());
        runUntil(() -> top(activity) instanceof TaxiCallSuccessFragment);
    }

    @Test
    public void aPhoneTheServerCannotUseGetsThePhoneError() throws Exception {
        TaxiApi.reset();
        MainActivity activity = AppTestSupport.launch("043-850-1234");
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> ShadowDialog.getLatestDialog() != null
                && dialogText().equals(activity.getString(R.string.taxicall_phone_err)));
        confirm();
        assertTrue(top(activity) instanceof TaxiRequestCallFragment);
        // the cancel button takes touches again and leads back to the map
        View cancel = activity.findViewById(R.id.btnTaxiRequestCancel);
        assertTrue(cancel.isClickable());
        cancel.performClick();
        runUntil(() -> top(activity) instanceof MainFragment);
    }

    /** Cancelling before dispatch. */
    @Test
    public void cancelBeforeDispatchGoesHomeOrShowsWhyNot() throws Exception {
        TaxiApi.reset();
        MainActivity activity = AppTestSupport.startApp();
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> !activity.getApp().getCallIdx().isEmpty());
        activity.findViewById(R.id.btnTaxiRequestCancel).performClick();
        runUntil(() -> ShadowToast.showedToast("배차 신청 취소 처리되었습니다."));
        home(activity);
        assertEquals("1", http("jvregcallordercancel_URL.jsp?phone=" + PHONE).getString("success"));

        // once the retry poll has found a taxi the centre refuses, and the screen stays
        activity.findViewById(R.id.btnFastCall).performClick();
        runUntil(() -> tries(activity).getVisibility() == View.VISIBLE && dispatched(activity.getApp().getCallIdx()));
        activity.findViewById(R.id.btnTaxiRequestCancel).performClick();
        runUntil(() -> ShadowToast.showedToast("배차 신청 취소 요청이 실패되었습니다.()배차 대기 중인 호출이 아닙니다. 콜센터로 취소 요청해 주세요!"));
        assertTrue(top(activity) instanceof TaxiRequestCallFragment);
    }
}
