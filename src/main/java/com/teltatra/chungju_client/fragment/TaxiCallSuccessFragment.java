/*
 * Shows a dispatched taxi approaching the caller on a map and keeps that view current by polling
 * the server. onActivityCreated reads the taxi and user maps from the arguments, fills the
 * distance and time banner, adds the map view and sends the first position request. Each
 * successful reply refills mTaxiPositionInfo, redraws the user and taxi markers, and schedules the
 * next request DEFAULT_RQUEST_TIME ms later through mRequestRunnable. Each taxi fix is appended to
 * mHistoryLocation, and DrawRunnable and DrawTaxiRunnable then move the taxi icon from the
 * previous fix to the new one in TIME_DRAW_STEP hops on the shared mHandler. Buttons call or text
 * the driver, recentre the map, or ask the server to cancel the call.
 */
package com.teltatra.chungju_client.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.DistanceUtil;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;
import com.teltatra.chungju_client.util.Utils;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;

import beldatro.android.map.overlay.Marker;
import beldatro.android.map.overlay.MarkersLayer;

import net.daum.mf.map.api.MapLayout;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONObject;

/**
 * The map authentication and map event callbacks are empty hooks, and so is the location callback,
 * so the device position is read through getLocation() wherever it is needed.
 */
public class TaxiCallSuccessFragment extends CommonBaseFragment implements View.OnClickListener, LocationListener,
        MapView.OpenAPIKeyAuthenticationResultListener,MapView.MapViewEventListener {
    private static final String TAG = TaxiCallSuccessFragment.class.getName();

    /**
     * Set to true by a poll reply without stc_call_state and back to false by a reply with a state
     * other than 5. While it is true, drawMarkers, taxiPosition, userPosition, historyTaxi and
     * both draw runnables return without touching the map.
     */
    private boolean isEnd = false;
    private TextView mTextViewStatus;
    private MapLayout mapLayout;
    private ViewGroup mapViewContainer;
    private MapView mMapView;

    private Handler mHandler;

    /**
     * Number of intermediate points the taxi icon passes through between two fixes. With
     * DEFAULT_RQUEST_TIME each hop waits 7000 / 3 = 2333 ms, so one animation spans about one poll
     * interval.
     */
    private final int TIME_DRAW_STEP = 3;
    /**
     * Delay in ms between position polls, and between retries while no device location is known.
     */
    private final int DEFAULT_RQUEST_TIME = 7000;
    /**
     * Recent taxi fixes in degrees, newest last; taxiPosition bounds its length.
     */
    private ArrayList<Location> mHistoryLocation = new ArrayList<Location>();
    /**
     * Interpolated points between the last two fixes; DrawRunnable rebuilds the list and
     * DrawTaxiRunnable reads it in order.
     */
    private ArrayList<Location> mStepLocation = new ArrayList<Location>();

    /**
     * Call details passed in as SUCCESS_CALL_TAXI_DATA: the driver sequence number sent with each
     * poll, the plate used as the marker name, and the starting taxi coordinates used until a poll
     * reply carries a position.
     */
    private HashMap<String, String> mTaxiInfo;
    private HashMap<String, String> mUserInfo;
    private String mDriverTel;
    private TextView mTextViewDriverInfo;
    /**
     * Fields of the latest reply's 위치정보 object, cleared and refilled by each doInBackground. It
     * stays null until the first reply, and while it is empty drawMarkers falls back to mTaxiInfo.
     */
    private HashMap<String, String> mTaxiPositionInfo;


    public TaxiCallSuccessFragment() {
    }

    /**
     * get class instance
     */
    public static TaxiCallSuccessFragment getInstance() {
        TaxiCallSuccessFragment instance = new TaxiCallSuccessFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi_comming, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.layoutBtnCall).setOnClickListener(this);
        findViewById(R.id.layoutBtnSms).setOnClickListener(this);
        findViewById(R.id.layoutBtnCallCancel).setOnClickListener(this);
        findViewById(R.id.btnGoMyPosition).setOnClickListener(this);
        findViewById(R.id.btnTaxiPos).setOnClickListener(this);
        mTextViewStatus = (TextView) findViewById(R.id.textViewStatus);

        mHandler = new Handler();

        LogPion.TraceLog(TAG + "MAP getArguments() : " + getArguments());
        // 전달 받은 데이터 처리
        if (getArguments() != null) {
            // Whenever arguments exist, mTaxiInfo must be present, because the lines below read
            // from it without a null check.
            mTaxiInfo = (HashMap<String, String>) getArguments().get("SUCCESS_CALL_TAXI_DATA");
            LogPion.TraceLog(TAG + "MAP mTaxiInfo : " + mTaxiInfo);
            mUserInfo = (HashMap<String, String>) getArguments().get("SUCCESS_CALL_USER_DATA");
            LogPion.TraceLog(TAG + "MAP mUserInfo : " + mUserInfo);

            String time = mTaxiInfo.get("걸리는시간");
            String distance = mTaxiInfo.get("거리");

            // An empty distance is shown as it is, and anything else becomes display text through
            // DistanceUtil. requestTaxiPosition applies the same rule to poll replies.
            distance = StringUtil.isEmptyString(distance) ? distance : DistanceUtil.getFormatDistance(distance);

            // Built as HTML so the distance and the minutes show in the accent colour, with the
            // info2 string between them. For example, a time of 5 makes the text end in "5분".
            String comment = "<font color=\"#eb5765\">" + distance + "</font>"
                    + getString(R.string.taxicall_success_info2) + " <font color=\"#eb5765\">" + time + "분</font>";
            mTextViewStatus.setText(Html.fromHtml(comment));

            String backCode = mTaxiInfo.get("기사명");
            String num = mTaxiInfo.get("사진");
            String taxiNumber = mTaxiInfo.get("택시번호");
            String taxiname = mTaxiInfo.get("차종");
            mDriverTel = mTaxiInfo.get("연락처");

            LogPion.TraceLog(TAG + "MAP mDriverTel : " + mDriverTel);
            // The plate label is replaced only when a plate number was passed; otherwise the
            // layout's own text stays.
            if (!StringUtil.isEmptyString(taxiNumber)) {
                ((TextView) findViewById(R.id.textViewName)).setText(taxiNumber + " " + getString(R.string.taxicall_success_info));
            }
            // With GO_CHAT set, the chat screen is pushed at once, while the map setup and the
            // first poll below still run for this fragment.
            if (getArguments().getBoolean("GO_CHAT")) {
                goChat();
            }

        }

        // mapLayout is kept in a field so that the cancel handler can later remove it from
        // mapViewContainer.
        mMapView = (mapLayout = new MapLayout(getActivity())).getMapView();
        // 지도 인증 정상여부 확인
        mMapView.setOpenAPIKeyAuthenticationResultListener(this);
        // 지도 이벤트 리스너 등록
        mMapView.setMapViewEventListener(this);
        // 타입 설정
        mMapView.setMapType(MapView.MapType.Standard);
        // 줌 레벨 설정
        mMapView.setZoomLevel(0, false);


        mapViewContainer = (ViewGroup) findViewById(R.id.csMap_view);
        mapViewContainer.addView(mapLayout);

        // Three early exits of sendRequestGetTaxiInfo (no call data, no driver number, no
        // location) and all three poll callbacks dismiss this dialog.
        showLoadingDialog();
        sendRequestGetTaxiInfo();
    }

    /**
     * Opens the messages with this call's driver.
     */
    public void goChat() {
        // Passes only the driver's sequence number and name to TaxiMsgFragment. mTaxiInfo must
        // already be set, since it is read without a null check.
        Bundle bundle = new Bundle();
        bundle.putString("기사순번", mTaxiInfo.get("기사순번"));
        bundle.putString("기사명", mTaxiInfo.get("기사명"));
        addTransaction(TaxiMsgFragment.class, bundle);
    }

    /**
     * 택시 정보 요청
     */
    private void sendRequestGetTaxiInfo() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Without call data there is nothing to poll, so the cycle stops here and is not
        // rescheduled.
        if (mTaxiInfo == null || mTaxiInfo.size() == 0) {
            dismissLoadingDialog();
            return;
        }

        // Clears every marker, including history and step icons, so each poll starts from an empty
        // map and the reply's drawMarkers adds the markers back.
        if (mMapView != null) {
            mMapView.removeAllPOIItems();
        }

        // Puts the user's marker back right after the clear, before the reply arrives.
        userPosition(true);

        String backCode = mTaxiInfo.get("기사순번");

        // A missing driver sequence number shows an error alert and ends polling, because this
        // path schedules no retry.
        if (StringUtil.isEmptyString(backCode)) {
            dismissLoadingDialog();
            showAlertDialog(getString(R.string.taxicall_notice), "에러");
            return;
        }

        // Without a device fix yet, the request is retried after DEFAULT_RQUEST_TIME instead of
        // failing.
        if (getLocation() == null) {
            dismissLoadingDialog();
            mHandler.postDelayed(mRequestRunnable, DEFAULT_RQUEST_TIME);
            return;
        }

        // Coordinates go to the server as integer micro-degrees, truncated by the cast. For
        // example, 37.5123456 becomes 37512345.
        int latitude = (int) (getLocation().getLatitude() * 1e6);
        int logitude = (int) (getLocation().getLongitude() * 1e6);

        // x carries the longitude and y the latitude, the order in which
        // ApiParamGetTaxiPositionInfo receives them.
        String x = String.valueOf(logitude);
        String y = String.valueOf(latitude);

        LogPion.TraceLog(TAG + "MAP longitude : " + x);
        if (StringUtil.isEmptyString(y)
                || StringUtil.isEmptyString(x)) {
            return;
        }

        NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_CALL_DRIVER_INFO;
        // The reply goes to mGetTaxiPositionInfoNetworkResultListener, which drives the rest of
        // the poll cycle.
        NetworkData networkData = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
        networkData.setRequestParams(NetworkHelper.ApiParamGetTaxiPositionInfo(
                getApp().getPhoneNumber(),
                backCode,
                x,
                y,
                getApp().getCallIdx()));

        NetworkLoader.getInstance().sendRequest(networkData, mGetTaxiPositionInfoNetworkResultListener);
    }

    /**
     * 택시 위치 갱신
     */
    private void requestTaxiPosition() {
        // Uses the reply keys 예상시간 and 거리, which differ from the 걸리는시간 key of the initial call
        // data. A missing 예상시간 prints as "null분".
        String time = mTaxiPositionInfo.get("예상시간");
        String distance = mTaxiPositionInfo.get("거리");

        distance = StringUtil.isEmptyString(distance) ? distance : DistanceUtil.getFormatDistance(distance);

        String comment = "<font color=\"#eb5765\">" + distance + "</font>"
                + getString(R.string.taxicall_success_info2) + " <font color=\"#eb5765\">" + time + "분</font>";
        mTextViewStatus.setText(Html.fromHtml(comment));

        // While isEnd is true, drawMarkers returns at once, so in that state only the banner text
        // changes.
        drawMarkers();

        LogPion.w(TAG, "mRequestTime: " + DEFAULT_RQUEST_TIME);
        // Apart from the retry while no device location is known, this is the only place the next
        // poll is scheduled. A state of "5" or an onError response therefore ends the loop.
        mHandler.postDelayed(mRequestRunnable, DEFAULT_RQUEST_TIME);
    }

    private DrawTaxiRunnable mDrawTaxiRunnable;

    private MarkerLayerSample mMarkerlayer = new MarkerLayerSample();

    /**
     * A MarkersLayer backed by a list. getMarker returns null for an index past the end, and
     * removeAll swaps in a new empty list instead of clearing the old one.
     */
    class MarkerLayerSample extends MarkersLayer {

        ArrayList<Marker> list = new ArrayList<Marker>();

        @Override
        protected Marker getMarker(int index) {
            if (index >= list.size())
                return null;
            return list.get(index);
        }

        @Override
        protected int size() {
            return list.size();
        }

        public void addItem(Marker mark) {
            list.add(mark);
        }

        public void removeAll() {
            list = new ArrayList<Marker>();
        }
        @Override
        public void setVisible(boolean on) {
            isVisible = on;
        }
    }

    /**
     * Draws one interpolated taxi icon per run and re-posts itself, walking mStepLocation from
     * index mCnt. With three steps it draws indices 0, 1 and 2 at 2333 ms intervals, then stops
     * when mCnt reaches the list size.
     */
    private class DrawTaxiRunnable implements Runnable {
        private int mCnt = 0;

        public DrawTaxiRunnable(int cnt) {
            mCnt = cnt;
        }

        @Override
        public void run() {

            if (mMarkerlayer == null) {
                mMarkerlayer = new MarkerLayerSample();
            }

            if (isEnd) {
                return;
            }


            if (mCnt >= mStepLocation.size()) {
                return;
            }
            if (mCnt <= TIME_DRAW_STEP) {
                LogPion.w(TAG, "### DrawRunnable: " + mCnt + " ###: " + (float) mStepLocation.get(mCnt).getLongitude());

                MapPOIItem cPosItem = new MapPOIItem();

                cPosItem.setItemName(mTaxiInfo.get("택시번호"));
                // The tag is the hop index. Earlier hops stay on the map until the next poll
                // clears all items.
                cPosItem.setTag(mCnt);

                LogPion.w(TAG, "userPosition mStepLocation: " + mStepLocation.get(mCnt).getLatitude());
                cPosItem.setMapPoint(MapPoint.mapPointWithGeoCoord(mStepLocation.get(mCnt).getLatitude(), mStepLocation.get(mCnt).getLongitude()));
                cPosItem.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                cPosItem.setCustomImageResourceId(R.drawable.taxi_icon);

                cPosItem.setCustomImageAutoscale(false);
                // Anchors the icon's bottom centre on the point, so the tip of the pin marks the
                // coordinate. The user and history markers use the same anchor.
                cPosItem.setCustomImageAnchor(0.5f, 1.0f);

                // Map failures are swallowed, so the chain still moves on to the next hop.
                try {
                    mMapView.addPOIItem(cPosItem);
                } catch (Exception e) {

                }

                mCnt++;
                // Posts the mDrawTaxiRunnable field, which is this instance until DrawRunnable
                // replaces it and removes its pending posts. The delay is 7000 / 3 = 2333 ms,
                // because integer division drops the remainder.
                mHandler.postDelayed(mDrawTaxiRunnable, TaxiCallSuccessFragment.this.DEFAULT_RQUEST_TIME / TIME_DRAW_STEP);
            }

        }
    }

    /**
     * A single reused marker for the user's position. userPosition removes and re-adds this same
     * object, so the user has one marker.
     */
    MapPOIItem cPosItem = new MapPOIItem();
    /**
     * Redraws the user marker, then records a taxi fix: the polled position when the reply carried
     * 위치정보, otherwise the starting position from the call data.
     */
    private void drawMarkers() {

        if (isEnd)
            return;

        String latitude = "" + getLocation().getLatitude() / 1e6;
        String longitude = "" + getLocation().getLongitude() / 1e6;

        LogPion.w(TAG, "MAP longitude : " + latitude);
        LogPion.w(TAG, "MAP getLocation().getLatitude() : " + getLocation().getLatitude());

        if (StringUtil.isEmptyString(latitude)
                || StringUtil.isEmptyString(longitude)) {
            return;
        }

        userPosition(true);
        if (mTaxiPositionInfo != null && mTaxiPositionInfo.size() > 0) {
            taxiPosition(mTaxiPositionInfo);
        } else {
            taxiPosition(mTaxiInfo);
        }
    }

    /**
     * Runs on mHandler after each new fix. It places history icons for the older fixes, then
     * builds mStepLocation and restarts the step animation toward the newest fix.
     */
    private Runnable DrawRunnable = new Runnable() {

        @Override
        public void run() {
            LogPion.w(TAG, "MAP mHistoryLocation : " + mHistoryLocation);
            if (isEnd)
                return;
            try {
                // A single fix has nothing to animate from, so it is drawn as a history icon and
                // the map is centred on it.
                if (mHistoryLocation != null && mHistoryLocation.size() == 1) {
                    historyTaxi((float) mHistoryLocation.get(0).getLongitude(), (float) mHistoryLocation.get(0).getLatitude(), 0);
                    mMapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(mHistoryLocation.get(0).getLatitude(), mHistoryLocation.get(0).getLongitude()), true);

                } else if (mHistoryLocation != null && mHistoryLocation.size() > 1) {
                    // Draws every fix except the newest, which the step animation reaches on its
                    // last hop. For example, four fixes draw indices 0 to 2.
                    for (int i = 0; i <= mHistoryLocation.size() - 2; i++) {
                        historyTaxi((float) mHistoryLocation.get(i).getLongitude(), (float) mHistoryLocation.get(i).getLatitude(), i);
                    }
                }
            } catch (Exception e) {

            }
            // With at least two fixes, the move from the second-newest to the newest point is
            // split into TIME_DRAW_STEP equal steps. For example, 127.000 to 127.003 gives chaX
            // 0.001 and steps 127.001, 127.002 and 127.003. The newest point itself is the last
            // step, because i runs from 1 to TIME_DRAW_STEP.
            if (mHistoryLocation.size() > 1) {
                //### 좌표 셋을 구한다
                Location oldTaxiLocation = mHistoryLocation.get(mHistoryLocation.size() - 2);
                Location newTaxiLocation = mHistoryLocation.get(mHistoryLocation.size() - 1);
                //### 좌표의 증가분을 확인한다.
                double chaX = (newTaxiLocation.getLongitude() - oldTaxiLocation.getLongitude()) / TIME_DRAW_STEP;
                double chaY = (newTaxiLocation.getLatitude() - oldTaxiLocation.getLatitude()) / TIME_DRAW_STEP;
                LogPion.w(TAG, "chaX: " + chaX);
                LogPion.w(TAG, "TIME_DRAW_STEP: " + TIME_DRAW_STEP);

                //### 일정 단위로 DRAW를 하기위해 위치를 만들어 준다.
                mStepLocation = new ArrayList<>();
                for (int i = 1; i <= TIME_DRAW_STEP; i++) {
                    Location loc = new Location(LocationManager.GPS_PROVIDER);
                    loc.setLongitude(mHistoryLocation.get(mHistoryLocation.size() - 2).getLongitude() + chaX * i);
                    loc.setLatitude(mHistoryLocation.get(mHistoryLocation.size() - 2).getLatitude() + chaY * i);
                    mStepLocation.add(loc);
                }

                // Cancels an animation that is still running so that two chains never post icons
                // at once, then starts a fresh one from step 0 immediately.
                if (mDrawTaxiRunnable != null) {
                    mHandler.removeCallbacks(mDrawTaxiRunnable);
                    mDrawTaxiRunnable = null;
                }
                mDrawTaxiRunnable = new DrawTaxiRunnable(0);
                mHandler.post(mDrawTaxiRunnable);
            }
        }
    };

    /**
     * Converts a 경도/위도 pair from micro-degrees to degrees, appends it to mHistoryLocation and
     * posts DrawRunnable. Empty or missing coordinates skip the fix entirely.
     */
    private void taxiPosition(HashMap<String, String> taxiInfo) {

        if (isEnd)
            return;

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        String longitude = taxiInfo.get("경도");
        String latitude = taxiInfo.get("위도");

        LogPion.w(TAG, "taxiPosition: " + longitude);

        if (StringUtil.isEmptyString(latitude)
                || StringUtil.isEmptyString(longitude)) {
            return;
        }

        double dlatitude = 0;
        double dlongitude = 0;
        try {
            // Dividing by 1,000,000 reverses the scaling in sendRequestGetTaxiInfo: 127123456
            // becomes 127.123456.
            dlatitude = Double.parseDouble(latitude) / 1000000;
            dlongitude = Double.parseDouble(longitude) / 1000000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogPion.TraceLog(TAG, " err 201: " + e.getMessage());
        }

        // The trim runs before the add, so the list grows to four and then stays there: at size
        // four the oldest fix is dropped and the new one brings it back to four.
        if (mHistoryLocation == null) {
            mHistoryLocation = new ArrayList<Location>();
        } else if (mHistoryLocation.size() > 3) {
            mHistoryLocation.remove(0);
        }

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(dlatitude);
        location.setLongitude(dlongitude);

        // 마지막에 넣고 지워준다.
        mHistoryLocation.add(location);
        LogPion.i(TAG, "mHistoryLocation: " + mHistoryLocation.size());
        // Posted rather than called, so drawing runs on mHandler's looper after the current
        // callback returns.
        mHandler.post(DrawRunnable);
    }

    private void userPosition(boolean isUseZoomLevel) {

        if (isEnd) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // runOnUiThread puts the map update on the UI thread, whichever thread calls this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The location is checked again inside the runnable because the runnable reads it
                // later, when it executes.
                if (getLocation() == null) {
                    return;
                }

                try {
                    // Removing the item before re-adding it keeps one user marker even though this
                    // runs on every poll.
                    mMapView.removePOIItem(cPosItem);
                    cPosItem.setItemName("내 위치");
                    cPosItem.setTag(1);
                    LogPion.w(TAG, "userPosition getLatitude: " + getLocation().getLatitude());
                    cPosItem.setMapPoint(MapPoint.mapPointWithGeoCoord(getLocation().getLatitude(), getLocation().getLongitude()));
                    cPosItem.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                    cPosItem.setCustomImageResourceId(R.drawable.icon_customer);

                    cPosItem.setCustomImageAutoscale(false);
                    cPosItem.setCustomImageAnchor(0.5f, 1.0f);
                    mMapView.addPOIItem(cPosItem);
                } catch (Exception e) {

                }


                LogPion.w(TAG, "555 getLatitude: " + getLocation().getLatitude());
            }
        });
    }

    /*******
     * 택시 이전  역이력  아이콘 그리기
     **************/

    private void historyTaxi(float longitude, float latitude, int tagIndex) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isEnd)
            return;
        LogPion.w(TAG, "history longitude: " + longitude);
        // A new local item shadows the cPosItem field, so history markers never disturb the user
        // marker. The method takes longitude before latitude, and DrawRunnable passes them in that
        // order.
        MapPOIItem cPosItem = new MapPOIItem();
        String taxiPlate = mTaxiInfo.get("택시번호"); // 택시번호
        cPosItem.setItemName(taxiPlate);
        // Offsetting by 39 gives history markers the tags 39, 40 and 41 for tagIndex 0, 1 and 2.
        cPosItem.setTag(tagIndex + 39);
        LogPion.w(TAG, "userPosition latitude: " + latitude);
        cPosItem.setMapPoint(MapPoint.mapPointWithGeoCoord(latitude, longitude));
        cPosItem.setMarkerType(MapPOIItem.MarkerType.CustomImage);
        cPosItem.setCustomImageResourceId(R.drawable.baro_taxi_pos);

        cPosItem.setCustomImageAutoscale(false);
        cPosItem.setCustomImageAnchor(0.5f, 1.0f);

        try {
            mMapView.addPOIItem(cPosItem);
        } catch (Exception e) {

        }
    }

    // -------------------------------------------------------------------------------------------
    // Request call cancel
    // -------------------------------------------------------------------------------------------
    public void sendRequestCallCancel() {
        // Without a call index nothing is sent and no dialog is shown.
        String callIdx = getApp().getCallIdx();
        LogPion.i(TAG, "##### callIdx type: " + callIdx);
        if (StringUtil.isEmptyString(callIdx)) {
            return;
        }
        showLoadingDialog();
        NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_CALL_CANCEL;
        NetworkData networkData = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
        // Reuses the call-status parameter builder, sending the phone number and the call index.
        networkData.setRequestParams(NetworkHelper.ApiParamGetRequestCallStatus(getApp().getPhoneNumber(), callIdx));

        NetworkLoader.getInstance().sendRequest(networkData, mGetRequestCallCancelNetworkResultListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null argument removes everything queued on this handler, including poll, hop and
        // DrawRunnable posts, so the polling loop ends with the view.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRequestRunnable);
            mHandler.removeCallbacks(mDrawTaxiRunnable);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // stopAnimation is reached only while an activity is still attached.
        if (mMapView != null) {
            mMapView.stopAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBtnCall:

                // ACTION_CALL places the call to the 연락처 number directly rather than opening the
                // dialer, and Android requires the CALL_PHONE permission for it.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mDriverTel));
                startActivity(callIntent);
                break;
            case R.id.layoutBtnCallCancel:
                // The positive button sends the cancel request; the negative one closes the dialog
                // and does nothing else.
                showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_cancel_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequestCallCancel();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                break;

            case R.id.btnTaxiPos:
                // Centres the map on the last polled taxi position, not on the animated icon.
                // Before the first reply, a toast is shown instead.
                if (mTaxiPositionInfo != null) {
                    String longitude = mTaxiPositionInfo.get("경도");
                    String latitude = mTaxiPositionInfo.get("위도");
                    LogPion.w(TAG, "taxiPosition: " + longitude);

                    if (StringUtil.isEmptyString(latitude)
                            || StringUtil.isEmptyString(longitude)) {
                        return;
                    }

                    double dlatitude = 0;
                    double dlongitude = 0;
                    try {
                        dlatitude = Double.parseDouble(latitude) / 1000000;
                        dlongitude = Double.parseDouble(longitude) / 1000000;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        LogPion.TraceLog(TAG, " err 202: " + e.getMessage());
                    }

                    LogPion.w(TAG, "btnTaxiPos dlongitude: " + dlongitude + " dlatitude: " + dlatitude);
                    try {
                        mMapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(dlatitude, dlongitude), true);
                    } catch (Exception e) {

                    }

                } else {
                    Toast.makeText(getActivity(), "현재 위치 찾기에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                }


                break;


            case R.id.btnGoMyPosition:

                // Uses the device location from the base class. Without a fix it shows the same
                // failure toast as the taxi button.
                Location locationMap = getLocation();
                if (locationMap != null) {
                    LogPion.w(TAG, "btnGoMyPosition Long: " + locationMap.getLongitude() + " Lati: " + locationMap.getLatitude());
                    try {
                        mMapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(locationMap.getLatitude(), locationMap.getLongitude()), true);
                    } catch (Exception e) {

                    }

                } else {
                    Toast.makeText(getActivity(), "현재 위치 찾기에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.layoutBtnSms:
                sendSmsIntent(mDriverTel);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a messaging app addressed to the driver with a preset body, through ACTION_SENDTO and
     * an sms: URI. If it cannot be started, the error is only printed.
     */
    private void sendSmsIntent(String mDriverTel) {
        try {
            Uri uri = Uri.parse("sms:" + mDriverTel);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra("sms_body", "앱 당첨 고객입니다. ");
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCanBackPressed() {
        // Always returns false after showing a confirmation; the activity ends only through
        // back_listener, when the user confirms.
        showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.app_close_popup_content), new back_listener(), null);
        return false;
    }

    /**
     * Finishes the host activity, falling back to the fragment's context cast to Activity when
     * getActivity() is null.
     */
    private class back_listener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (getActivity() != null) {
                getActivity().finish();
            } else if (getContext() != null) {
                ((Activity)getContext()).finish();
            }
        }
    }


    // -------------------------------------------------------------------------------------------
	// Receive Listener
	// -------------------------------------------------------------------------------------------

	private NetworkResultListener mGetTaxiPositionInfoNetworkResultListener = new NetworkResultListener() {
		// Rebuilds mTaxiPositionInfo from the reply's 위치정보 object, clearing the old entries first,
		// so a reply without that object leaves the map empty.
		@Override
		public void doInBackground(NetworkData networkData) {
			dismissLoadingDialog();
			LogPion.w(TAG, "MAP doInBackground : " + networkData);

			if (mTaxiPositionInfo == null) {
				mTaxiPositionInfo = new HashMap<String, String>();
			} else {
				mTaxiPositionInfo.clear();
			}

			// getResult is read without a null check, so the reply must carry a JSON body.
			JSONObject json = networkData.getResult();
			JSONObject infoJson = json.optJSONObject("위치정보");
			if (infoJson != null) {
				mTaxiPositionInfo.putAll(NetworkHelper.JSONObjectToHashMap(infoJson));
			}
		}


		@Override
		public void onSuccess(NetworkData networkData) {

            dismissLoadingDialog();
			LogPion.w(TAG, "MAP onSuccess : " + networkData);

			Activity activity = getActivity();
			if (activity == null) {
				return;
			}

            // The call state is looked up among the 위치정보 fields, not at the top level of the
            // reply.
            String stc_call_state = mTaxiPositionInfo.get("stc_call_state");

            LogPion.w(TAG, "MAP stc_call_state : " + stc_call_state);
            if(stc_call_state != null && !stc_call_state.isEmpty())
            {
                // On state 5 the banner and markers stay as they were, and the alert's button
                // calls goMainFragment.
                if(stc_call_state.equalsIgnoreCase("5"))
                {
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_take_taxi), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    LogPion.TraceLog(TAG, "stc_call_state : goMainFragment()");
                                    LogPion.w(TAG, "222 getFragementStackCount(): "+getFragementStackCount());
                                    goMainFragment();
                                }
                            }
                    );
                } else {

					// Any other non-empty state clears isEnd, so the markers are drawn again.
					isEnd = false;

                	// 위치정보 갱신
                	requestTaxiPosition();
                }
            } else {
				// A reply without a state sets isEnd but still calls requestTaxiPosition, so the
				// banner updates and polling continues while drawing is suppressed.
				isEnd = true;
				requestTaxiPosition();
            }
		}

		@Override
		public void onError(NetworkData networkData) {

            dismissLoadingDialog();
			LogPion.w(TAG, "MAP onError : " + networkData);
			// "1000" is never empty, so the ternary always formats it. The banner shows that fixed
			// distance and -1 minutes.
			String distance = "1000";
			distance = StringUtil.isEmptyString(distance) ? distance : DistanceUtil.getFormatDistance(distance);
			String comment = "<font color=\"#eb5765\">" + distance + "</font>"
					+ getString(R.string.taxicall_success_info2) + " <font color=\"#eb5765\">-1분</font>";
			mTextViewStatus.setText(Html.fromHtml(comment));
		}
	};

    /**
     * Re-enters sendRequestGetTaxiInfo only while an activity is attached. requestTaxiPosition and
     * the no-location branch both post this same instance.
     */
    private Runnable mRequestRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            sendRequestGetTaxiInfo();
        }
    };

    private NetworkResultListener mGetRequestCallCancelNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData networkData) {

            dismissLoadingDialog();
            LogPion.i(TAG, "##### Call cancel:: doInBackground ");
        }

        @Override
        public void onSuccess(NetworkData networkData) {

            dismissLoadingDialog();
            LogPion.i(TAG, "##### Call cancel:: onSuccess ");
            JSONObject result = networkData.getResult();

            String success = result.optString("success");

            // A success value of "0" means the cancel went through. The map layout is removed from
            // its container, and the app returns to the main screen.
            if (success.equals("0")) {

                Utils.customToast(getActivity(), "배차 취소 처리되었습니다.", Toast.LENGTH_SHORT);

                mapViewContainer.removeView(mapLayout);

                goMainFragment();

            } else {
                String failMessage = result.optString("message");
                // A length of 0 equals Toast.LENGTH_SHORT, and the server's message is placed
                // inside the failure text.
                Utils.customToast(getActivity(), "배차 취소 요청이 실패되었습니다.()" + failMessage + " 콜센터로 취소 요청해 주세요!", 0);
            }
        }

        @Override
        public void onError(NetworkData networkData) {

            dismissLoadingDialog();
            Utils.customToast(getActivity(), "배차 취소 요청이 실패되었습니다. 콜센터로 취소 요청해 주세요!", 0);
        }
    };

    // -------------------------------------------------------------------------------------------
    public enum TaxiType {
        전체선택,
        개인,
        법인,
        모범
    }

    /**
     * Empty: positions are read on demand through getLocation() rather than pushed here.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Daum MapViewEventListener impl.
     */
    @Override
    public void onMapViewInitialized(MapView mapView) {
    }


    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {
    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {
    }

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {
    }

// =====================================================================================================
    // 지도 API 키 인증 결과 콜백
    @Override
    public void onDaumMapOpenAPIKeyAuthenticationResult(MapView mapView, int i, String s) {
    }

}
