/*
 * Shows a map where the user drags a centre pin to choose a pickup point, draws nearby taxis as
 * markers, lets the user choose a destination through a search screen, and hands off to call,
 * status and push-driven screens. When the map stops moving, its centre is reverse-geocoded. The
 * isStart string decides whether that result fills mTouchMoveHashMap (pickup) or mResultData
 * (destination), and a nearby-place search may then replace the name shown. The pickup path ends
 * in a nearby-taxi request whose list feeds drawMarkers and taxiCnt, and taxiCnt in turn decides
 * whether the fast-call button proceeds. Network listeners parse in doInBackground and reach views
 * through onSuccess or runOnUiThread, while a Timer polls the device location to recentre the map
 * after large moves.
 */
package com.teltatra.chungju_client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.TaxiCallBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkImageData;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.FCMStatics;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.DistanceUtil;
import com.teltatra.chungju_client.util.JavaTaxiPreference;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;
import com.teltatra.chungju_client.util.Utils;
import com.teltatra.chungju_client.view.ExtendsMarker;
import com.teltatra.chungju_client.view.FraDialogFirst;
import com.teltatra.chungju_client.view.YavaTaxiRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import beldatro.android.map.overlay.Overlay;
import beldatro.android.map.overlay.OverlayEventListener;

import net.daum.mf.map.api.MapLayout;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and map events. Of the map callbacks, only onMapViewMoveFinished
 * has a body, and it is the entry point for the address and taxi lookups.
 */
public class MainFragment extends TaxiCallBaseFragment implements View.OnClickListener, MapView.OpenAPIKeyAuthenticationResultListener, MapView.MapViewEventListener {
    private static final String TAG = MainFragment.class.getName();
    private MapView mMapView;
    private View mRootView;
    /**
     * Set by the first non-null onLocationChanged, so later location updates do not keep pulling
     * the map back to the device position.
     */
    private boolean mIsLocationInit = false;
    /**
     * True while the driver detail panel is open (slid down). toggleTaxiDetailLayout flips it
     * before starting the matching animation, so it reflects the target state even mid-animation.
     */
    private boolean mIsSelectLayoutDown = false;
    /**
     * Guards the one-time hide of the detail panel on its first layout pass. Later layout passes
     * leave the panel's visibility alone.
     */
    private boolean mIsDetailLayoutInit = false;
    /**
     * True from the start to the end of a panel animation. Back press, btnDetailEnd and
     * onHiddenChanged leave the panel alone while it is set.
     */
    private boolean mIsAnimated = false;
    /**
     * Set when a driver detail request begins and cleared in that request's onSuccess. The overlay
     * touch handler ignores touches while it is true.
     */
    private boolean mIsDetailLoading = false;
    private YavaTaxiRelativeLayout mLayoutBtnDetailDriver;
    private ViewGroup mapViewContainer = null;
    private Context mContext;
    private Activity mAtivity;
    /**
     * Rows from the last nearby-taxi response. The parser assigns a freshly built list rather than
     * editing this one in place, and drawMarkers iterates whatever list is current.
     */
    private ArrayList<ConcurrentHashMap<String, String>> mTaxiInfo;
    /**
     * Row of the taxi the user picked, copied from the taxi list before its detail request is
     * sent. It is cleared when the panel is closed or the fragment is shown again.
     */
    private ConcurrentHashMap<String, String> mChooseTaxiInfo;
    /**
     * Driver detail fields from the last detail response, read by setTaxiDetailData and passed on
     * when the photo is tapped.
     */
    private ConcurrentHashMap<String, String> mChooseTaxiDetailInfo;
    /**
     * Dispatch record from the latest call-status response. It is emptied before every parse, so a
     * response without the dispatch object leaves it empty and sends onSuccess down the reset
     * branch.
     */
    private HashMap<String, String> mCallInfo;

    /**
     * Set when the update-notice dialog is first created, so firstPop never builds a second dialog
     * for the same fragment instance.
     */
    private FraDialogFirst mFraDialogEdit = null;


    private LinearLayout layoutMiddleSearch;
    private LinearLayout ll_location_set;
    private Button btnFastCall;
    private Button btnDestSet;
    private TextView tv_location_set;
    private TextView tv_location_set_address;
    private TextView tvStart;
    private TextView tvEnd;
    private ImageView imageViewPosition;

    private MapLayout mapLayout;

    // 택시 구분
    public enum TaxiType {
        전체선택,
        개인,
        법인,
        모범;
    }

    /**
     * Static, so every instance of this fragment shares it. It holds the place name picked in the
     * search screen until the next address callback shows it in place of a reverse-geocoded name
     * and resets it to ""; onDestroyView also resets it.
     */
    private static String  SearchPOI="";


    /*디테일 기사 정보 레이아웃 내용 선언*/
    private ImageView mImageViewPhoto;

    /**
     * Pickup-side data for the current map centre, rebuilt on each completed map move. "경도"/"위도"
     * hold coordinates times 1E6 and "X"/"Y" plain degrees, and sendRequestGetTaxiInfo hands this
     * map to setUserLocationData.
     */
    private HashMap<String, String> mTouchMoveHashMap;
    /**
     * Centre of the map after the last completed move. A new Location starts at 0,0, which
     * sendRequestGetRealAddress treats as no position yet.
     */
    private Location mTouchMoveLocation = new Location("TouchMoveLocation");

    /**
     * Destination-side data: filled from a destination search result or from reverse geocoding
     * while isStart is "false", then passed to setDestinationInfo when btnDestSet is tapped.
     */
    private HashMap<String, String> mResultData = new HashMap<>();

    private JavaTaxiApplication application;
    private JavaTaxiPreference preference;


    /**
     * Copy of the search result's "KMAP_SERCH_TYPE": "true" after a pickup search and "false"
     * after a destination search. It is "" at start and after btnDestSet. Only "false" sends
     * address callbacks down the destination branch; "" and "true" both take the pickup branch.
     */
    private String isStart = "";
    /**
     * When true at the moment a call-status response finds a dispatch, the success screen receives
     * GO_CHAT true. It is reset to false after every successful status response.
     */
    private boolean mGoChat = false;

    public MainFragment() {
    }

    /**
     * Builds a new fragment on every call; nothing is cached.
     */
    public static MainFragment getInstance() {
        return new MainFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in mRootView and reused when the view is recreated, so view
        // lookups and listeners from the first creation stay on the same views.
        if (mRootView == null) {
            // Clears the container only on the first inflate. A reused root is returned without
            // touching the container.
            container.removeAllViews();
            try {
                mRootView = inflater.inflate(R.layout.fragment_main, container, false);
            } catch (InflateException e) {
                e.printStackTrace();
                LogPion.TraceLog(TAG, " err 11: " + e.getMessage());
            }
        }
        // Null if inflation threw, since the exception is only logged.
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops map animation only while still attached to an activity. The timer and its task are
        // cancelled regardless, and nulling them lets the next onActivityCreated schedule a fresh
        // Timer.
        if (getActivity() != null) {
            if (mMapView != null) {
                mMapView.stopAnimation();
            }

        }


        if(timeFist != null){
            timeFist.cancel();
            timeFist = null;
        }

        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        // Drops any pending search name so it cannot label a later instance's first address
        // result, since the field is static.
        SearchPOI = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = ((JavaTaxiApplication) getContext().getApplicationContext());
        preference = application.getPreference();

        mContext = getContext();
        mAtivity = getActivity();

        // MapLayout wraps the MapView, and the MapView is taken from it. The layout (not the bare
        // MapView) is what gets added to dMap_view and later removed on call success.
        mapLayout = new MapLayout(mAtivity);

        mMapView = mapLayout.getMapView();

        mMapView.setOpenAPIKeyAuthenticationResultListener(this);
        mMapView.setMapViewEventListener(this);

        mMapView.setMapType(MapView.MapType.Standard);
        mMapView.setZoomLevel(-1, false);
        mapViewContainer = (ViewGroup) findViewById(R.id.dMap_view);
        // Attaches the map to the screen. mGetRequestCallStatusNetworkResultListener detaches this
        // same layout before swapping in the call-success fragment.
        mapViewContainer.addView(mapLayout);


        mTaxiInfo = new ArrayList<>();

        findViewById(R.id.btnFastCall).setOnClickListener(this);
        findViewById(R.id.btnDestSet).setOnClickListener(this);
        findViewById(R.id.imageViewPhoto).setOnClickListener(this);
        findViewById(R.id.btnDetailEnd).setOnClickListener(this);
        findViewById(R.id.btnGoMyPosition).setOnClickListener(this);
        findViewById(R.id.tvStart).setOnClickListener(this);
        findViewById(R.id.tvEnd).setOnClickListener(this);
        findViewById(R.id.imageViewMenu).setOnClickListener(this);
        findViewById(R.id.tvCallCenter).setOnClickListener(this);
        findViewById(R.id.btnZoomIn).setOnClickListener(this);
        findViewById(R.id.btnZoomOut).setOnClickListener(this);

        layoutMiddleSearch = (LinearLayout) findViewById(R.id.layoutMiddleSearch);
        ll_location_set = (LinearLayout) findViewById(R.id.ll_location_set);
        btnFastCall = (Button) findViewById(R.id.btnFastCall);
        btnDestSet = (Button) findViewById(R.id.btnDestSet);
        tv_location_set = (TextView) findViewById(R.id.tv_location_set);
        tv_location_set_address = (TextView) findViewById(R.id.tv_location_set_address);

        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);

        tvStart.setSelected(true);
        tvEnd.setSelected(true);


        imageViewPosition = (ImageView) findViewById(R.id.imageViewPosition);

        /*택시정보 레이아웃 선언*/
        mImageViewPhoto = ((ImageView) findViewById(R.id.imageViewPhoto));

        mLayoutBtnDetailDriver = (YavaTaxiRelativeLayout) findViewById(R.id.layoutBtnDetailDriver);
        // The custom layout reports its first onLayout here. Hiding the panel at that point lets
        // it be measured and laid out once before it starts as GONE; mIsDetailLayoutInit makes
        // every later layout pass a no-op.
        mLayoutBtnDetailDriver.setOnLayoutCreated(new YavaTaxiRelativeLayout.onLayoutCreated() {
            @Override
            public void onCreateLayout(boolean changed, int l, int t, int r, int b) {
                if (mIsDetailLayoutInit) {
                    return;
                }
                mIsDetailLayoutInit = true;
                mLayoutBtnDetailDriver.setVisibility(View.GONE);
            }

            @Override
            public void onCreateMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            }
        });

        LogPion.w(TAG, "getArguments(): " + getArguments());
        LogPion.w(TAG, "isDirect(): " + isDirect());

        // Direct mode takes pickup and destination from the "DIRECT_INFO" map in the arguments,
        // instead of the device location, and skips the push handling, location polling and start
        // toast.
        if (isDirect()) {
            HashMap<String, String> mData = (HashMap<String, String>) getArguments().getSerializable("DIRECT_INFO");
            LogPion.w(TAG, "mData: " + mData);
            int tlati;
            int tlong;
            // touchMovePosition takes longitude first, then latitude, so calllong precedes
            // calllati here.
            touchMovePosition(Float.parseFloat(mData.get("calllong")), Float.parseFloat(mData.get("calllati")));


            HashMap<String, String> mDesData = new HashMap<>();
            // An empty target coordinate becomes 0. Otherwise the degrees are scaled by 1E6 as a
            // float and truncated, e.g. "127.5" gives 127500000.
            if (mData.get("targetlong").isEmpty()) {
                tlong = (int) (Float.parseFloat("0") * 1E+6F);
            } else {
                tlong = (int) (Float.parseFloat(mData.get("targetlong")) * 1E+6F);
            }

            if (mData.get("targetlati").isEmpty()) {
                tlati = (int) (Float.parseFloat("0") * 1E+6F);
            } else {
                tlati = (int) (Float.parseFloat(mData.get("targetlati")) * 1E+6F);
            }

            LogPion.w(TAG, "tlong: " + tlong);

            // Builds the destination map with the same keys the search and geocoding paths use:
            // scaled integers under "경도"/"위도" and the raw strings under "X"/"Y".
            mDesData.put("상호명", mData.get("targetname"));
            mDesData.put("경도", String.valueOf(tlong));
            mDesData.put("위도", String.valueOf(tlati));
            mDesData.put("X", mData.get("targetlong"));
            mDesData.put("Y", mData.get("targetlati"));


            LogPion.w(TAG, "mDesData: " + mDesData);
            tvStart.setText(mData.get("poiname"));
            tvEnd.setText(mData.get("targetname"));

            setDestinationInfo(mDesData);
        } else {
            // With arguments present these are push extras: the push is acted on, then the
            // application's stored push data is cleared. Without arguments, any call already
            // recorded in the application is re-checked.
            if (getArguments() != null && !isDirect()) {
                setPushAction(getArguments());
                getApp().setPushParseData(null);
            } else {
                sendRequestCallStatus();
            }

            // firstLocation is posted twice, almost at once and again at 1800 ms. Each run
            // recentres the map only if a location is available at that moment, so a location that
            // is ready only at the later run still centres the map.
            new Handler().postDelayed(firstLocation, 10);

            new Handler().postDelayed(firstLocation, 1800);

            Utils.customViewToast(getActivity(), getString(R.string.start_msg) + " .", Toast.LENGTH_LONG);

            // Runs isDistance on the Timer's own thread, so isDistance has to post any view or map
            // work to the UI thread.
            timeFist = new TimerTask() {
                @Override
                public void run() {
                    isDistance();

                }
            };
            // A Timer is created only when none exists. oldLocation is primed first so the first
            // tick, 2100 ms later, has a baseline to compare against; ticks then repeat every
            // UPDATE_INTERVAL_IN_MILLISECONDS (10000 ms).
            if(timer==null) {
                oldLocation = getLocation();
                timer = new Timer();
                timer.schedule(timeFist, 2100, UPDATE_INTERVAL_IN_MILLISECONDS);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onResume() {
        super.onResume();


        // Posted on every resume. firstPop itself decides between the update notice and the GPS
        // check.
        new Handler().postDelayed(firstPop,3000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    Runnable firstPop = new Runnable() {
        @Override
        public void run() {
            // The fragment may have been detached during the 3000 ms delay; without a context
            // there is nothing to show.
            if (getContext() == null) {
                return;
            }
            String appVersion = "";
            try {
                // The stored value is compared as a string of versionCode, not versionName.
                appVersion = String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                StackTraceElement[] stackProv = e.getStackTrace();
                for (StackTraceElement stackTraceElement : stackProv) {
                    LogPion.TraceLog(stackTraceElement.toString());
                }

                LogPion.TraceLog(TAG, " err 12: " + e.getMessage());
                // When the package info lookup fails, the version falls back to "1", so the
                // comparison still runs.
                appVersion = "1";
            }
            if (getApp() != null && getApp().getPreference() != null) {
                // Shows the notice once per new version. For example, on a first run the stored
                // default "0.1.0" differs from a versionCode of "12", so the dialog opens and "12"
                // is saved; later resumes match and go straight to the GPS check.
                if (!getApp().getPreference().getString("APP_VERSION", "0.1.0").equalsIgnoreCase(appVersion) && mFraDialogEdit == null) {
                    mFraDialogEdit = FraDialogFirst.newInstance(new FraDialogFirst.DlgClickListener() {
                        @Override
                        public void onUpdateClickListener() {
                            new Handler().postDelayed(checkGPS, 100);
                        }
                    }, "", getString(R.string.text_first_patch));
                    // The new version is saved as soon as the dialog is shown, so the notice is
                    // not shown again even if the dialog is dismissed without its button; in that
                    // case checkGPS is not posted.
                    mFraDialogEdit.show(getFragmentManager(), "FraDialogFirst");
                    getApp().getPreference().setString("APP_VERSION", appVersion);
                } else {
                    // Without the notice, the GPS check runs after a 100 ms delay instead of
                    // waiting for a dialog button.
                    new Handler().postDelayed(checkGPS,100);

                }
            }
        }
    };

    Runnable firstLocation = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }

            // getLocation may return null before any fix. The failure toast then tells the user,
            // and the map stays where it is.
            Location mLocationUser = getLocation();
            LogPion.w(TAG, "current(): " + mLocationUser);
            if (mLocationUser != null) {
                LogPion.w(TAG, "btnGoMyPosition Long: " + mLocationUser.getLongitude() + " Lati: " + mLocationUser.getLatitude());
                // Discards the previous taxi list before moving the map.
                mTaxiInfo = new ArrayList<>();

                touchMovePosition((float) mLocationUser.getLongitude(), (float) mLocationUser.getLatitude());

            } else {
                Toast.makeText(getActivity(), "현재 위치 찾기에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // gps가 켜있는지만 체크하는 메소드
    Runnable checkGPS = new Runnable() {
        @Override
        public void run() {
            checkGPSEnabled();
        }
    };

    /**
     * Lets isDistance speak the current pickup name once, on its first run that has both
     * locations; after that it stays false.
     */
    boolean isTTS = true;

    private TimerTask timeFist;
    /**
     * One marker object for the user's position, reused by myPosition. Removing it before
     * re-adding keeps a single user marker on the map.
     */
    MapPOIItem cPosItem = new MapPOIItem();


    private Timer timer;
    boolean isFirst = true;
    /**
     * Turns a push payload into screen actions. "act" selects FCMStatics.PushType.TYPE_<act>, and
     * the other extras a type needs are read from the same bundle.
     */
    private void setPushAction(Bundle bundle) {
        int act = 0;

        try {
            // A missing or non-numeric "act" leaves act at 0, which the next check treats as
            // nothing to do.
            act = Integer.parseInt(bundle.getString("act"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogPion.TraceLog(TAG, " err 13: " + e.getMessage());
        }
        LogPion.w(TAG, "act: " + act);

        if (act == 0) {
            return;
        }

        FCMStatics.PushType mPushType = FCMStatics.PushType.TYPE_0;

        try {
            // An act with no matching enum constant, e.g. "42", throws inside valueOf; the type
            // then stays TYPE_0 and falls through to the default case, doing nothing.
            mPushType = FCMStatics.PushType.valueOf("TYPE_" + act);
        } catch (Exception e) {
            e.printStackTrace();
            LogPion.TraceLog(TAG, " err 14: " + e.getMessage());
        }
        // Closes any open alert first, so a push dialog does not stack on top of an earlier one.
        dismissAlertDialog();
        LogPion.w(TAG, "##### type: " + mPushType);
        switch (mPushType) {
            case TYPE_1:
                Bundle mData = new Bundle();
                String mDiv = bundle.getString("div");
                LogPion.w(TAG, "div: " + mDiv);
                mData.putString("CHOOSE_TYPE", mDiv);
                // TYPE_1 opens the request-failed screen, passing the push's "div" value as
                // CHOOSE_TYPE.
                addTransaction(TaxiRequestFailFragment.class, mData);
                break;
            case TYPE_2:
                String callIdx = "";
                try {
                    // TYPE_2 prefers the call index already held by the application and falls back
                    // to the push's "callidx" only when that is empty. The status request is
                    // delayed 1600 ms.
                    callIdx = getApp().getCallIdx();
                    if (StringUtil.isEmptyString(callIdx)) {
                        callIdx = bundle.getString("callidx");
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogPion.TraceLog(TAG, " err 15: " + e.getMessage());
                }
                LogPion.w(TAG, "##### callIdx: " + callIdx);
                final String finalCallIdx = callIdx;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRequestCallStatus(finalCallIdx);
                    }
                }, 1600);

                break;
            case TYPE_3:
                // TYPE_3 goes through the boolean overload, which sets mGoChat, so a found
                // dispatch opens the success screen with GO_CHAT true.
                sendRequestCallStatus(true);
                break;
            case TYPE_4:
                addTransaction(TaxiCancelFragment.class);
                break;
            case TYPE_5:
                Bundle mDataEvaluation = new Bundle();
                String mMemIdx = bundle.getString("memidx");
                String mCallIdx = bundle.getString("callidx");
                String mMemName = bundle.getString("memname");
                mDataEvaluation.putString("memidx", mMemIdx);
                mDataEvaluation.putString("callidx", mCallIdx);
                mDataEvaluation.putString("memname", mMemName);
                addTransaction(TaxiEvaluationFragment.class, mDataEvaluation);
                break;
            case TYPE_6:
                addTransaction(TaxiMsgSuccessFragment.class);
                break;
            case TYPE_7:
                // TYPE_7 re-checks the call status only after the user confirms the dialog.
                showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_take_taxi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRequestCallStatus();
                    }
                });
                break;
            case TYPE_8:
                String mAlert = bundle.getString("alert");
                showAlertDialog(getString(R.string.taxicall_notice), mAlert);
                break;
            case TYPE_9:
                String mAlertV9 = bundle.getString("alert");
                final String mUrl = bundle.getString("url");
                // TYPE_9 opens the push's "url" with ACTION_VIEW only after the user confirms the
                // dialog.
                showAlertDialog(getString(R.string.taxicall_notice), mAlertV9, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Period of the location-polling Timer started in onActivityCreated.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000; // Milliseconds
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000; // Milliseconds
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;


    /**
     * Redraws all taxi markers and the user marker, then writes the summary line. It needs the
     * user location "경도"/"위도" set by sendRequestGetTaxiInfo; if either is empty, nothing on the
     * map changes.
     */
    private void drawMarkers() {
        if (getContext() == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        String dLong = getUserLocationData().get("경도");
        String dLati = getUserLocationData().get("위도");
        LogPion.w(TAG, "drawMarkers(): " + dLong);


        if (!StringUtil.isEmptyString(dLati) && !StringUtil.isEmptyString(dLong)) {
            taxiCnt = 0;

            String callOption = "";
                // The option string comes from the current-call settings or the saved settings,
                // depending on getCurrentCallOption; both default to "1:0:0:0".
                if(getApp().getCurrentCallOption(false)) {
                    //최근 콜 옵션
                    callOption = preference.getString("CALL_OPTION_SETTING_CUR", "1:0:0:0");
                    String strMemo = preference.getString("CALL_OPTION_MEMO_CUR", "");
                    boolean secureContractIsChecked = getApp().getSecureContractOnOffCur(false); // true:보안콜, false: 일반콜
                }else{
                    callOption = preference.getString("CALL_OPTION_SETTING", "1:0:0:0");
                    String strMemo = preference.getString("CALL_OPTION_MEMO", "");
                    boolean secureContractIsChecked = getApp().getSecureContractOnOff(false); // true:보안콜, false: 일반콜
                }

            String option[] = callOption.split(":");
            // Any option string that does not split into exactly four fields is replaced by the
            // default, e.g. "1:0" has two fields and becomes ["1","0","0","0"].
            if (option.length != 4) {
                option = "1:0:0:0".split(":");
            }

            // The pickup label follows the name resolved for the current map centre.
            tvStart.setText(mTouchMoveHashMap.get("상호명"));
            // Wipes every marker, the user's own included, which is why myPosition is called after
            // the taxi loop.
            mMapView.removeAllPOIItems();


            // The early return sits after the wipe, so a null list leaves an empty map and the
            // summary line unchanged.
            if (mTaxiInfo == null) {
                return;
            }

            LogPion.w(TAG, "mTaxiInfo: " + mTaxiInfo);
            LogPion.w(TAG, "mTaxiInfo.size(): " + mTaxiInfo.size());
            String dis = "0";

            ArrayList<ConcurrentHashMap<String, String>> taxiInfoList = mTaxiInfo;
            // Null rows are skipped and do not count. taxiCnt ends equal to the number of markers
            // placed, and btnFastCall reads it later.
            for (int i = 0; i < taxiInfoList.size(); i++) {
                if (taxiInfoList.get(i) != null) {

                    // Each pass overwrites dis, so the radius shown is the "거리" of the last
                    // non-null row. With no rows it stays "0".
                    dis = taxiInfoList.get(i).get("거리");

                    taxiCnt++;

                    taxiPosition(taxiInfoList.get(i), R.drawable.icon_indi2);
                }
            }
            // Puts the user marker back after removeAllPOIItems cleared it.
            myPosition(false);
            String taxiMeterStr = "";
            if (!StringUtil.isEmptyString(dis)) {
                try {
                    Float.parseFloat(dis);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogPion.TraceLog(TAG, " err 16: " + e.getMessage());
                }
            }
            // The formatted distance is used only in the non-empty message. With zero taxis the
            // string resource is shown instead.
            taxiMeterStr = DistanceUtil.getFormatDistance(dis);
            String taxiNoContents = "";
            // Builds HTML so the distance and count render in the accent colour, e.g. five taxis
            // give "...<font color=...>5대</font>...".
            if (taxiCnt != 0) {
                taxiNoContents = "반경 <font color=\"#eb5765\">" + taxiMeterStr + "</font> 안에 <font color=\"#eb5765\">" + taxiCnt + "대</font>의 차량이 있습니다.";
            } else {
                taxiNoContents = getString(R.string.taxicall_no_data);
            }

            Spanned spanText;
            // The flags overload of Html.fromHtml exists from API 24. Older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {

                spanText = Html.fromHtml(taxiNoContents, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanText = Html.fromHtml(taxiNoContents);

            }
            ((TextView) findViewById(R.id.textViewTaxiLocationInfo)).setText(spanText);
        }
    }

    /**
     * Meters: a place-search hit is used as the display name only if its "distance" is at most
     * this value.
     */
    private final int NEAR_DISTANCE = 100;

    // 목적지 설정 전 출발지 좌표
    private float slong;
    /**
     * slong and slati hold the pickup "X"/"Y" captured when tvEnd opens the destination search.
     * btnDestSet recentres on them after a destination is confirmed; they stay 0 if no user
     * location data existed then.
     */
    private float slati;


    //위치가 바꼈는지 체크하는 메소드
    private boolean isDistance() {


        // Runs on the Timer thread. Without both a current and a previous location nothing is
        // compared, and oldLocation is not advanced.
        if (getLocation() == null || oldLocation == null) {
            return false;
        }


        // Announces the current pickup label once, on the first tick that has both locations.
        if (isTTS) {
            isTTS = false;
            getmListener().OnFragmentTTSSpeak("현재 위치는 " + tvStart.getText().toString() + "입니다.");
        }

        // For example, two fixes 0.01° of latitude apart on the same meridian give 0.01 × 60 ×
        // 1.1515 × 1609.344 ≈ 1112 m, which exceeds the 1000 m threshold.
        double dis = distance(oldLocation.getLatitude(), oldLocation.getLongitude(), getLocation().getLatitude(), getLocation().getLongitude());
        LogPion.w(TAG, "333 dis: " + dis);
        // The baseline moves on every tick, so the threshold applies to the movement within one 10
        // s interval, not the total drift since start.
        oldLocation = getLocation();

        // Recentring touches the MapView, so it is posted to the UI thread. The location is
        // captured in a final local beforehand.
        if (dis > 1000.0) {
            // 거리 바꼇을떄는 화면 이동
            final Location movedLocation = getLocation();
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        touchMovePosition((float) movedLocation.getLongitude(), (float) movedLocation.getLatitude());
                    }
                });
            }
            return true;
        }


        return false;
    }

    /**
     * Great-circle distance in meters by the spherical law of cosines: the central angle in
     * degrees times 60 gives nautical miles, times 1.1515 statute miles, and times 1609.344
     * meters.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));

        dist = Math.acos(dist);
        dist = rad2deg(dist);

        dist = dist * 60 * 1.1515;
        // 미터로 변환
        dist = dist * 1609.344;


        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    // This function converts radians to decimal degrees
    private static double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }


    /**
     * Count of taxi markers drawn by the last drawMarkers. btnFastCall proceeds only when it is
     * above zero.
     */
    private int taxiCnt = 0;

    /**
     * Adds one taxi marker from a list row. "경도"/"위도" hold degrees times 1E6, and `which` is the
     * drawable resource for the icon.
     */
    private void taxiPosition(ConcurrentHashMap<String, String> taxiInfoItem, int which) {
        String dPosition_Long = taxiInfoItem.get("경도");
        String dPosition_Lati = taxiInfoItem.get("위도");
        String tItemName = taxiInfoItem.get("택시번호");

        // The marker tag is cdmanum with dashes and every zero removed, e.g. "12-03" becomes
        // "1203", then "123", then 123. If parsing fails (no digits left, letters, or a value
        // beyond int range), the tag stays 7640.
        String cdmanum = taxiInfoItem.get("cdmanum").replace("-", "");
        int dNum = 7640;
        try{
            String dNumStr = cdmanum.replace("0", "");
            dNum = Integer.parseInt(dNumStr);
        }
        catch (Exception e){
            LogPion.TraceLog(TAG, " err 17 driverNum: " + e.getMessage());
        }

        LogPion.w(TAG, "444 longitude: " + dPosition_Long);
        if (!StringUtil.isEmptyString(dPosition_Lati) && !StringUtil.isEmptyString(dPosition_Long)) {
            double latitudeFloat = 0f;
            double longitudeFloat = 0f;
            try {
                // Scaled values are divided back to degrees, e.g. "127500000" becomes 127.5. On a
                // parse error the coordinates already parsed are kept and the rest stay 0.
                latitudeFloat = Double.parseDouble(dPosition_Lati) / 1E6;
                longitudeFloat = Double.parseDouble(dPosition_Long) / 1E6;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogPion.TraceLog(TAG, " err 18: " + e.getMessage());
            }

            LogPion.w(TAG, "444 longitudeFloat: " + longitudeFloat);
            LogPion.w(TAG, "444 dNum: " + dNum);


            MapPOIItem marker = new MapPOIItem();
            marker.setItemName(tItemName);
            marker.setTag(dNum);
            marker.setMapPoint(MapPoint.mapPointWithGeoCoord(latitudeFloat, longitudeFloat));

            marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
            marker.setCustomImageResourceId(which);
            marker.setCustomImageAutoscale(false);
            // Anchors the icon at its bottom centre, so the pin tip sits on the coordinate.
            marker.setCustomImageAnchor(0.5f, 1.0f);
            mMapView.addPOIItem(marker);
            LogPion.w(TAG, "444 mMapView.getPOIItems().length: " + mMapView.getPOIItems().length);
        }
    }

    /**
     * Runs on the UI thread because it can be reached from background callbacks. With no location
     * the user marker, already removed by drawMarkers, stays absent.
     */
    private void myPosition(final boolean moveToCurrentLocation) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getLocation() == null) {
                    return;
                }

                mMapView.removePOIItem(cPosItem);
                cPosItem.setItemName("내 위치");
                cPosItem.setTag(1);
                cPosItem.setMapPoint(MapPoint.mapPointWithGeoCoord(getLocation().getLatitude(), getLocation().getLongitude()));

                cPosItem.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                cPosItem.setCustomImageResourceId(R.drawable.icon_customer);
                cPosItem.setCustomImageAutoscale(false);
                cPosItem.setCustomImageAnchor(0.5f, 1.0f);

                mMapView.addPOIItem(cPosItem);
                LogPion.w(TAG, "555 getLatitude: " + getLocation().getLatitude());
            }
        });
    }

    @Override
    public boolean isCanBackPressed() {
        // Returns false on every path. If the detail panel is open and not animating, back closes
        // it and clears the selection; otherwise the base class handles the press through
        // onRealBackPressed.
        if (mLayoutBtnDetailDriver.getVisibility() == View.VISIBLE && !mIsAnimated) {
            if (mChooseTaxiInfo != null) {
                mChooseTaxiInfo.clear();
            }
            if (mChooseTaxiDetailInfo != null) {
                mChooseTaxiDetailInfo.clear();
            }
            toggleTaxiDetailLayout();

        } else {
            onRealBackPressed();
        }
        return false;
    }

    /**
     * Takes longitude first. Recentring is immediate (no animation) and also hides any loading
     * dialog.
     */
    private void touchMovePosition(float dPosition_Long, float dPosition_Lati) {
        LogPion.w(TAG, "333 longitude: " + dPosition_Long);

        dismissLoadingDialog();

        MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(dPosition_Lati, dPosition_Long);
        mMapView.setMapCenterPoint(mapPoint, false);
    }

    @Override
    public void onLocationChanged(Location location) {
        LogPion.w(TAG, "+++++ onLocationChanged: " + location);
        // Only the first non-null fix recentres. After that, map position follows user drags, the
        // button and the timer.
        if (location != null && !mIsLocationInit) {
            mIsLocationInit = true;

            touchMovePosition((float) location.getLongitude(), (float) location.getLatitude());

        }
    }

    /**
     * Shows a destination-side name and address in the confirm panel and records isStart in
     * mResultData under "KMAP_SERCH_TYPE".
     */
    private void textAdress(String placeName, String address) {

        LogPion.w(TAG, "sangHo: " + placeName);
        LogPion.w(TAG, "adress: " + address);

        // An empty name is replaced by a placeholder prompt, so the panel never shows a blank
        // title.
        if (placeName.isEmpty()) {
            placeName = "위치를 이동해 다시 시도해 주세요.";
        }

        tv_location_set.setText(placeName);

        // 상호명과  주소가 다를 때 만 설정
        if(!address.isEmpty() && !placeName.equalsIgnoreCase(address)){
        // Reached only when the address is non-empty and differs from the name ignoring case.
        // Otherwise the address view keeps whatever it showed before.
        tv_location_set_address.setText(address);
        }


        mResultData.put("KMAP_SERCH_TYPE", ""+isStart);

        LogPion.w(TAG, "222 textAdress: " + mResultData);
    }


    /**
     * Reverse-geocodes mTouchMoveLocation. The result is handled by
     * mGetDaumRealAddressResultListener, which branches on isStart.
     */
    private void sendRequestGetRealAddress() {

        if (getApp() == null) {
            return;
        }

        LogPion.w(TAG, mTouchMoveLocation.getLatitude() + "," + mTouchMoveLocation.getLongitude());
        // A coordinate of exactly 0 means no map move has finished yet, since the Location field
        // starts at 0,0, so no request is sent.
        if (mTouchMoveLocation != null && mTouchMoveLocation.getLongitude() != 0 && mTouchMoveLocation.getLatitude() != 0) {
            NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_DAUM_ADDRESS;
            NetworkData data = new NetworkData(getActivity(), getInstance(), NetworkData.RequestType.GET_DAUM, api.getDaumURL());
            data.setRequestParams(NetworkHelper.ApiParamCheckAddress(getApp().getPhoneNumber(), String.valueOf(mTouchMoveLocation.getLongitude()), String.valueOf(mTouchMoveLocation.getLatitude())));
            NetworkLoader.getInstance().sendRequest(data, mGetDaumRealAddressResultListener);
        }
    }


    /**
     * Flips mIsSelectLayoutDown first. Opening fills the panel from mChooseTaxiDetailInfo before
     * the slide-down; closing only runs the slide-up, which sets GONE when it ends.
     */
    private void toggleTaxiDetailLayout() {
        if (mIsSelectLayoutDown) {
            mIsSelectLayoutDown = false;
            onUpBannerAnimation();
        } else {
            mIsSelectLayoutDown = true;
            setTaxiDetailData();
            onDownBannerAnimation();
        }
    }

    /**
     * An empty or null detail map leaves the previous text and photo in place.
     */
    private void setTaxiDetailData() {
        if (mChooseTaxiDetailInfo == null || mChooseTaxiDetailInfo.size() == 0) {
            return;
        }

        String taxiDriverNm = mChooseTaxiDetailInfo.get("기사명");
        String taxiDriverComment = mChooseTaxiDetailInfo.get("인삿말");
        String taxiDriverPhotoUrl = mChooseTaxiDetailInfo.get("사진");
        String taxiDriverCountOfEvaluation = mChooseTaxiDetailInfo.get("평가수");
        String taxiDriverScore = mChooseTaxiDetailInfo.get("평점");
        String taxiDriverCnt = mChooseTaxiDetailInfo.get("후기수");
        String taxiDriverCarNum = mChooseTaxiDetailInfo.get("택시번호");
        String taxiDriverModel = mChooseTaxiDetailInfo.get("차량모델");
        if (!StringUtil.isEmptyString((taxiDriverNm))) {
            ((TextView) findViewById(R.id.textViewDriverNm)).setText(taxiDriverNm + " 기사님");
        } else {
            ((TextView) findViewById(R.id.textViewDriverNm)).setText("");
        }

        if (!StringUtil.isEmptyString(taxiDriverComment)) {
            ((TextView) findViewById(R.id.textViewDriverComment)).setText(taxiDriverComment);
        } else {
            ((TextView) findViewById(R.id.textViewDriverComment)).setText("");
        }

        // Rating text needs both score and count. If either is empty it falls back to "0점 / 0명".
        if (!StringUtil.isEmptyString(taxiDriverScore) && !StringUtil.isEmptyString(taxiDriverCountOfEvaluation)) {
            ((TextView) findViewById(R.id.textViewAver)).setText(taxiDriverScore + "점 / " + taxiDriverCountOfEvaluation + "명");
        } else {
            ((TextView) findViewById(R.id.textViewAver)).setText("0점 / 0명");
        }
        if (!StringUtil.isEmptyString(taxiDriverCnt)) {
            ((TextView) findViewById(R.id.textViewCount)).setText(taxiDriverCnt + " 개");
        } else {
            ((TextView) findViewById(R.id.textViewCount)).setText("0 개");
        }
        // Car text joins number and model with " | " when both exist, shows whichever one exists
        // alone, and is blank when neither does.
        if (!StringUtil.isEmptyString(taxiDriverCarNum) && !StringUtil.isEmptyString(taxiDriverModel)) {
            ((TextView) findViewById(R.id.textViewDriverCar)).setText(taxiDriverCarNum + " | " + taxiDriverModel);
        } else if (!StringUtil.isEmptyString(taxiDriverCarNum) && StringUtil.isEmptyString(taxiDriverModel)) {
            ((TextView) findViewById(R.id.textViewDriverCar)).setText(taxiDriverCarNum);
        } else if (StringUtil.isEmptyString(taxiDriverCarNum) && !StringUtil.isEmptyString(taxiDriverModel)) {
            ((TextView) findViewById(R.id.textViewDriverCar)).setText(taxiDriverModel);
        } else {
            ((TextView) findViewById(R.id.textViewDriverCar)).setText("");
        }
        // Without a photo URL a bundled sample image is shown; otherwise NetworkLoader loads the
        // URL into the view.
        if (StringUtil.isEmptyString(taxiDriverPhotoUrl)) {
            mImageViewPhoto.setImageResource(R.drawable.photo_sample);
        } else {
            NetworkImageData data = new NetworkImageData(taxiDriverPhotoUrl);
            NetworkLoader.getInstance().sendRequestDisplayImage(getActivity(), data, mImageViewPhoto, null);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogPion.w(TAG, "##### hidden: " + hidden);
        // When the fragment is shown again, it re-checks any active call, drops the selected taxi,
        // closes an idle open panel and reloads nearby taxis.
        if (!hidden) {
            isCanSideMenuOpen();
            sendRequestCallStatus();
            if (mChooseTaxiInfo != null) {
                mChooseTaxiInfo.clear();
            }
            if (mChooseTaxiDetailInfo != null) {
                mChooseTaxiDetailInfo.clear();
            }
            if (mLayoutBtnDetailDriver.getVisibility() == View.VISIBLE && !mIsAnimated) {
                toggleTaxiDetailLayout();
            }
            sendRequestGetTaxiInfo();
        }
    }

    private void onUpBannerAnimation() {
        if (getActivity() != null) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.taxi_select_up_animation);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel is made visible at the start so the slide-up is drawn, and set to
                    // GONE once the animation ends.
                    mIsAnimated = true;
                    mLayoutBtnDetailDriver.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsAnimated = false;
                    mLayoutBtnDetailDriver.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutBtnDetailDriver.startAnimation(anim);
        }
    }

    private void onDownBannerAnimation() {
        if (getActivity() != null) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.taxi_select_down_animation);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsAnimated = true;
                    mLayoutBtnDetailDriver.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsAnimated = false;
                    // The slide-down ends with the panel still visible; only the slide-up hides
                    // it.
                    mLayoutBtnDetailDriver.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLayoutBtnDetailDriver.startAnimation(anim);
        }
    }

    /**
     * Publishes mTouchMoveHashMap as the user location, then asks for nearby taxis around its
     * "경도"/"위도". With either value missing, no request is sent and no loading dialog is shown.
     */
    private void sendRequestGetTaxiInfo() {
        if (getView() == null) {
            return;
        }
        setUserLocationData(mTouchMoveHashMap);
        String dLong = getUserLocationData().get("경도");
        String dLati = getUserLocationData().get("위도");
        LogPion.w(TAG, "sendRequestGetTaxiInfo longitude: " + dLong);
        if (!StringUtil.isEmptyString(dLati) && !StringUtil.isEmptyString(dLong)) {
            showLoadingDialog();
            NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_NEAR_CENTER_TAXI_INFO;
            NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
            // The literal "10" is passed as the last request parameter.
            data.setRequestParams(NetworkHelper.ApiParamGetCenterTaxiInfo(getApp().getPhoneNumber(), dLong, dLati, "10"));
            NetworkLoader.getInstance().sendRequest(data, mGetTaxiInfoNetworkResultListener);
        }
    }

    /**
     * Requests a driver's details for a taxi row. It needs "기사순번" and "cdmanum" in the row and a
     * user location; mChooseTaxiInfo receives a copy of the row before sending.
     */
    private void sendRequestGetTaxiDetail(ConcurrentHashMap<String, String> hashMapInfo) {
        if (hashMapInfo == null) {
            return;
        }
        mIsDetailLoading = true;
        String gisaseq = hashMapInfo.get("기사순번");
        String cdmanum = hashMapInfo.get("cdmanum");
        if (!StringUtil.isEmptyString(gisaseq) && !StringUtil.isEmptyString(cdmanum)) {
            String dLong = getUserLocationData().get("경도");
            String dLati = getUserLocationData().get("위도");
            if (!StringUtil.isEmptyString(dLati) && !StringUtil.isEmptyString(dLong)) {
                mChooseTaxiInfo.clear();
                mChooseTaxiInfo.putAll(hashMapInfo);

                showLoadingDialog();
                NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_TAXI_DETAIL_INFO;
                NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
                data.setRequestParams(NetworkHelper.ApiParamGetTaxiDetailInfo(getApp().getPhoneNumber(), gisaseq, cdmanum, dLong, dLati));
                NetworkLoader.getInstance().sendRequest(data, mGetTaxiDetailInfoNetworkResultListener);
            }
        }
    }

    public void setGoChat(boolean goChat) {
        this.mGoChat = goChat;
    }

    /**
     * Whatever isChat holds, mGoChat becomes true before the status request.
     */
    public void sendRequestCallStatus(boolean isChat) {
        this.mGoChat = true;
        sendRequestCallStatus();
    }

    /**
     * Handles the call-status reply. A dispatch record means a taxi was assigned, so the success
     * screen replaces this one; no record clears the application's call index and saved position.
     */
    private NetworkResultListener mGetRequestCallStatusNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData result) {
            if (getApp() == null) {
                return;
            }
            dismissLoadingDialog();
            LogPion.w(TAG, "result: " + result);

            //콜이 정상적으로 들어가면 콜 대기 화면으로 이동시켜준다.
            LogPion.w(TAG, "mCallInfo: " + mCallInfo);
            // mCallInfo was rebuilt in doInBackground. A non-empty map means the response carried
            // the dispatch object.
            if (mCallInfo != null && mCallInfo.size() > 0) {

                Bundle bundle = new Bundle();

                bundle.putSerializable("SUCCESS_CALL_TAXI_DATA", mCallInfo);
                bundle.putSerializable("SUCCESS_CALL_USER_DATA", getApp().getUserPosition());
                LogPion.w(TAG, "getUserPosition: " + getApp().getUserPosition());
                LogPion.w(TAG, "mGoChat: " + mGoChat);
                if (mGoChat) {
                    bundle.putBoolean("GO_CHAT", true);
                } else {
                    bundle.putBoolean("GO_CHAT", false);
                }

                // The map layout is detached from its container before this fragment is replaced.
                mapViewContainer.removeView(mapLayout);

                final FragmentTransaction fr = getFragmentManager().beginTransaction();
                final TaxiCallSuccessFragment frag = TaxiCallSuccessFragment.getInstance();
                frag.setArguments(bundle);
                fr.replace(R.id.container, frag, TaxiCallSuccessFragment.class.getName());
                // commitAllowingStateLoss lets the replace run even if state has already been
                // saved, since this runs from a network callback.
                fr.commitAllowingStateLoss();

            } else { //콜에 대한 값들을 전부 초기화해준다.
                getApp().setCallIdx("");
                getApp().setUserPosition(null);
            }
            // Reset on both branches, so a chat request applies only to the next status reply.
            mGoChat = false;
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void doInBackground(NetworkData result) {
            // Reuses the map object but always clears it, so fields from an earlier dispatch never
            // survive into this reply.
            if (mCallInfo == null) {
                mCallInfo = new HashMap<>();
            } else {
                mCallInfo.clear();
            }

            JSONObject ret = result.getResult().optJSONObject("배차정보");
            if (ret != null) {
                mCallInfo.putAll(NetworkHelper.JSONObjectToHashMap(ret));
            }
        }
    };

    /**
     * Nearby-taxi reply: doInBackground builds the list into a new local and assigns it at the
     * end, and onSuccess draws from it.
     */
    private NetworkResultListener mGetTaxiInfoNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData result) {
            LogPion.w(TAG, "onSuccess result: " + result);
            // Relies on doInBackground having already set mTaxiInfo for this reply.
            drawMarkers();
            dismissLoadingDialog();
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void doInBackground(NetworkData result) {
            ArrayList<ConcurrentHashMap<String, String>> taxiList = new ArrayList<ConcurrentHashMap<String, String>>();

            JSONObject ret = result.getResult();
            JSONArray taxiInfo = ret.optJSONArray("택시정보");
            String mDriverNum = ret.optString("tCount");
            LogPion.w(TAG, "size: " + mDriverNum);
            if (taxiInfo != null && taxiInfo.length() > 0) {
                for (int i = 0; i < taxiInfo.length(); i++) {
                    // One concurrent map per JSON entry. A missing or empty "택시정보" array yields an
                    // empty list, which draws no taxis and sets taxiCnt to 0.
                    ConcurrentHashMap<String, String> map = NetworkHelper.JSONObjectToConCurrentHashMap(taxiInfo.optJSONObject(i), true);
                    taxiList.add(map);
                }
            }
            mTaxiInfo = taxiList;
            LogPion.w(TAG, "mTaxiInfo.size(): " + taxiList.size());
        }
    };
    /**
     * Driver detail reply: fills mChooseTaxiDetailInfo, then refreshes the open panel or opens it.
     */
    private NetworkResultListener mGetTaxiDetailInfoNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();
            // If the panel is already down, only its contents are refreshed; toggling here would
            // close it.
            if (mIsSelectLayoutDown) {
                setTaxiDetailData();
            } else {
                toggleTaxiDetailLayout();
            }
            mIsDetailLoading = false;
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void doInBackground(NetworkData result) {
            // Cleared before parsing, so a reply without "택시정보" leaves the panel fields empty
            // rather than stale.
            if (mChooseTaxiDetailInfo == null) {
                mChooseTaxiDetailInfo = new ConcurrentHashMap<>();
            } else {
                mChooseTaxiDetailInfo.clear();
            }

            JSONObject ret = result.getResult().optJSONObject("택시정보");

            if (ret != null) {
                mChooseTaxiDetailInfo.putAll(NetworkHelper.JSONObjectToHashMap(ret));
            }
        }
    };

    /**
     * Returns false on every path, leaving the touch to other handlers. While a detail request is
     * loading, touches are ignored; on an ExtendsMarker touch, the selected-taxi map is created or
     * emptied.
     */
    private OverlayEventListener mOverlayEventListener = new OverlayEventListener() {
        @Override
        public boolean onTouch(Overlay overlay, float x, float y) {
            if (mIsDetailLoading) {
                return false;
            }
            if (overlay instanceof ExtendsMarker) {
                if (mChooseTaxiInfo == null) {
                    mChooseTaxiInfo = new ConcurrentHashMap<>();
                } else {
                    mChooseTaxiInfo.clear();
                }
                ExtendsMarker marker = (ExtendsMarker) overlay;
            }
            return false;
        }

        @Override
        public boolean onDoubleTouch(Overlay overlay, float x, float y) {
            return false;
        }

        @Override
        public boolean onLongTouch(Overlay overlay, float x, float y) {
            return false;
        }
    };

    /**
     * Receives the place picked in FindLocationFragment. "KMAP_SERCH_TYPE" decides whether it
     * becomes the pickup (recentre and label) or the destination (confirm panel).
     */
    private FindLocationFragment.OnMyDestinationListener mOnMyLocationListener = new FindLocationFragment.OnMyDestinationListener() {
        @Override
        public void onSelectedLocation(HashMap<String, String> location) {
            LogPion.TraceLog(TAG + "onSelectedLocation : " + location);
            String poiName = location.get("상호명");
            LogPion.w(TAG, "Location: " + poiName);
            isStart = location.get("KMAP_SERCH_TYPE");
            // Saved so the address callback after the resulting map move uses this search name
            // instead of a reverse-geocoded one.
            SearchPOI = poiName;
            LogPion.i(TAG, "searchpoi: " + SearchPOI);
            String poiX = location.get("X");
            String poiY = location.get("Y");
            LogPion.w(TAG, "poiX: " + poiX);
            LogPion.w(TAG, "poiY: " + poiY);
            if (!StringUtil.isEmptyString(poiY) && !StringUtil.isEmptyString(poiX)) {
                float latitude = 0f;
                float longitude;
                // If latitude fails to parse, both coordinates stay 0. If only longitude fails,
                // longitude is forced to 0. Either way the pickup branch then shows the retry
                // label.
                try {
                    latitude = Float.parseFloat(poiY);
                    longitude = Float.parseFloat(poiX);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "MovePosition Err 85", Toast.LENGTH_SHORT).show();
                    LogPion.TraceLog(TAG, " err 22: " + e.getMessage());
                    longitude = 0f;
                }
                LogPion.w(TAG, "isStart: " + isStart);
                // A pickup choice needs both coordinates non-zero before the map is moved.
                if (isStart.equalsIgnoreCase("true")) {
                    if (longitude != 0f && latitude != 0f) {
                        tvStart.setText(poiName);
                        touchMovePosition(longitude, latitude);
                    } else {
                        tvStart.setText("다시 설정하여 주세요.");
                    }
                } else {
                    // Greys the confirm button for 1200 ms, then restores its colours.
                    btnDestSet.setBackgroundResource(R.drawable.btn_txt2);
                    btnDestSet.setTextColor(getContext().getColor(R.color.gray_txt));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btnDestSet.setBackgroundResource(R.color.bg_color);
                            btnDestSet.setTextColor(getContext().getColor(R.color.colorWhite));
                        }
                    }, 1200);
                    imageViewPosition.setImageResource(R.drawable.baro_pin_dest);
                    // mResultData becomes the very map the listener received, so the keys added
                    // below also appear in that map.
                    mResultData = location;
                    // Float string concatenation here gives scientific notation, e.g. X "127.5"
                    // stores "1.275E8" under "경도", while the direct-launch path stores an integer
                    // string such as "127500000".
                    mResultData.put("경도", "" + longitude * 1E6F);
                    mResultData.put("위도", "" + 1E6F * latitude);
                    mResultData.put("X", "" + longitude);
                    mResultData.put("Y", "" + latitude);
                    // Switches to the destination-confirm layout, then animates the map to the
                    // chosen point.
                    drawCallLayout(false);
                    mMapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(latitude, longitude), true);
                    tv_location_set.setText(mResultData.get("상호명"));
                    tv_location_set_address.setText(mResultData.get("지번주소"));
                }
            }
        }
    };

    /**
     * Re-checks the call index held by the application; with none stored, the overload returns
     * without a request.
     */
    public void sendRequestCallStatus() {
        String callIdx = getApp().getCallIdx();
        LogPion.i(TAG, "##### getCallIdx: " + callIdx);
        sendRequestCallStatus(callIdx);

    }

    /**
     * An empty argument falls back to the application's call index. If that is also empty, nothing
     * is sent and no loading dialog appears.
     */
    public void sendRequestCallStatus(String callIdx) {
        LogPion.w(TAG, "##### callIdx: " + callIdx);
        if (StringUtil.isEmptyString(callIdx)) {
            callIdx = getApp().getCallIdx();
        }

        if (StringUtil.isEmptyString(callIdx)) {
            return;
        }

        showLoadingDialog();
        NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_CALL_STATUS;
        NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
        //유저의 전화번호와, CallIdx 번호가 들어감
        data.setRequestParams(NetworkHelper.ApiParamGetRequestCallStatus(getApp().getPhoneNumber(), callIdx));

        // The reply goes to mGetRequestCallStatusNetworkResultListener, which may replace this
        // fragment.
        NetworkLoader.getInstance().sendRequest(data, mGetRequestCallStatusNetworkResultListener);
    }

    @Override
    public void onClick(View v) {

        // 콜 옵션 가져오기
        boolean isCur = getApp().getCurrentCallOption(false);
        // The memo comes from the current-call or saved options, matching the source drawMarkers
        // uses, and is passed on only by btnFastCall.
        String memo = "";
        if (isCur) {
            memo = getApp().getCallOptionMemoCur();
        } else {
            memo = getApp().getCallOptionMemo();
        }

        switch (v.getId()) {
            case R.id.tvStart:
                // Both label taps open the search screen with the current labels. The boolean
                // argument is true for a pickup search and false for a destination search, and the
                // result comes back through mOnMyLocationListener.
                FindLocationFragment instance = FindLocationFragment.getInstance();
                instance.setOnMyDestinationListener(mOnMyLocationListener);
                Bundle bundle = new Bundle();
                bundle.putBoolean("FindLocationFragment", true);
                bundle.putString("KEY_WORD_START", tvStart.getText().toString());
                bundle.putString("KEY_WORD_END", tvEnd.getText().toString());
                instance.setArguments(bundle);
                addTransaction(instance);
                break;
            case R.id.tvEnd:
                FindLocationFragment end = FindLocationFragment.getInstance();
                end.setOnMyDestinationListener(mOnMyLocationListener);
                bundle = new Bundle();
                bundle.putBoolean("FindLocationFragment", false);
                bundle.putString("KEY_WORD_START", tvStart.getText().toString());
                bundle.putString("KEY_WORD_END", tvEnd.getText().toString());
                end.setArguments(bundle);
                addTransaction(end);

                // Remembers the pickup X/Y before a destination search, so btnDestSet can return
                // the map to it.
                if (getUserLocationData() != null && getUserLocationData().size() > 0) {

                    slong = Float.parseFloat(getUserLocationData().get("X"));
                    slati = Float.parseFloat(getUserLocationData().get("Y"));
                }

                LogPion.w(TAG, "slong: " + slong);

                break;
            case R.id.tvCallCenter:
                final String callCenter = getApp().getCenterNumber();
                LogPion.w(TAG, "callCenter: " + callCenter);
                // With no centre number stored, a toast is shown; otherwise the call starts only
                // after the user confirms.
                if (callCenter.isEmpty()) {
                    Toast.makeText(getContext(), "센터 번호 획득에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_center_call), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callCenter));
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }


                break;
            case R.id.imageViewMenu:
                toggleSlideMenu();
                break;
            case R.id.btnGoMyPosition:
                Location mLocationUser = getLocation();
                if (mLocationUser != null) {
                    LogPion.w(TAG, "btnGoMyPosition Long: " + mLocationUser.getLongitude() + " Lati: " + mLocationUser.getLatitude());

                    touchMovePosition((float) mLocationUser.getLongitude(), (float) mLocationUser.getLatitude());

                } else {
                    Toast.makeText(getActivity(), "현재 위치 찾기에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnZoomIn:
                // btnZoomIn lowers the zoom level by one and btnZoomOut raises it, both animated.
                mMapView.setZoomLevel(mMapView.getZoomLevel() - 1, true);
                break;
            case R.id.btnZoomOut:
                mMapView.setZoomLevel(mMapView.getZoomLevel() + 1, true);
                break;
            case R.id.btnDetailEnd:
                // Same close rule as back: only an open, idle panel responds, and the selection is
                // cleared first.
                if (mLayoutBtnDetailDriver.getVisibility() == View.VISIBLE && !mIsAnimated) {
                    if (mChooseTaxiInfo != null) {
                        mChooseTaxiInfo.clear();
                    }
                    if (mChooseTaxiDetailInfo != null) {
                        mChooseTaxiDetailInfo.clear();
                    }
                    toggleTaxiDetailLayout();

                }
                break;
            case R.id.imageViewPhoto:
                Bundle mBundle = new Bundle();
                // Collects the selected taxi and its details into a bundle when each is non-empty.
                if (mChooseTaxiInfo != null && mChooseTaxiInfo.size() > 0) {
                    mBundle.putSerializable("CHOOSE_TAXI_INFO_DATA", mChooseTaxiInfo);

                }
                if (mChooseTaxiDetailInfo != null && mChooseTaxiDetailInfo.size() > 0) {
                    mBundle.putSerializable("CHOOSE_TAXI_DETAIL_INFO_DATA", mChooseTaxiDetailInfo);
                }
                break;

            case R.id.btnDestSet: {
                // Confirms the destination: restores the call layout, which matches
                // drawCallLayout(true), labels the end field, switches the pin back to pickup and
                // records the destination.
                layoutMiddleSearch.setVisibility(View.VISIBLE); //footer
                btnFastCall.setVisibility(View.VISIBLE); //콜부름

                ll_location_set.setVisibility(View.INVISIBLE); //숨기기
                btnDestSet.setVisibility(View.GONE); //숨기기
                //셋팅해야하는 픽업 하단 텍스트
                tvEnd.setText(mResultData.get("상호명"));
                //픽업 아이콘
                imageViewPosition.setImageResource(R.drawable.baro_pin_start);

                // 목적지 정보 설정
                setDestinationInfo(mResultData);

                LogPion.w(TAG, "btnGoMyPosition getUserLocationData: " + getUserLocationData());
                // Returns the map to the pickup saved when tvEnd was tapped.
                touchMovePosition(slong, slati);

                // With isStart reset to "", later map moves take the pickup branch again.
                isStart = "";
            }
            break;
            case R.id.btnFastCall:

                // Proceeds to the call request only if the last drawMarkers placed at least one
                // taxi; otherwise an alert explains that none are available.
                if (taxiCnt > 0) {
                    setChooseType("1");

                    setUserLocationAddData(memo);
                    goNextStep(TaxiRequestCallFragment.class);

                } else {
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_taxi_zero), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }


            break;
        }
    }


    /***
     * 레이아웃 보이는 호출 제어를 위한 메소드
     */
    private void drawCallLayout(boolean isCall) {
        // true shows the call controls and hides the destination-confirm row; false shows the
        // confirm row and hides the call controls.
        if (isCall) {
            layoutMiddleSearch.setVisibility(View.VISIBLE); //footer
            btnFastCall.setVisibility(View.VISIBLE); //콜부름

            ll_location_set.setVisibility(View.INVISIBLE); //숨기기
            btnDestSet.setVisibility(View.GONE); //숨기기

        } else {
            layoutMiddleSearch.setVisibility(View.GONE); //footer
            btnFastCall.setVisibility(View.GONE); //콜부름

            ll_location_set.setVisibility(View.VISIBLE); //보여주기
            btnDestSet.setVisibility(View.VISIBLE); //보여주기
        }
    }

    @Override
    public void onDaumMapOpenAPIKeyAuthenticationResult(MapView mapView, int resultCode, String resultMessage) {

    }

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


    //최종 핀이 멈추면 발동되는 메소드
    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {

        LogPion.w(TAG, "onMapViewMoveFinished: " + mapPoint.getMapPointScreenLocation().x);
        LogPion.w(TAG, "onMapViewMoveFinished: " + mapPoint.getMapPointCONGCoord().x);
        LogPion.w(TAG, "onMapViewMoveFinished: " + mapPoint.getMapPointGeoCoord().latitude);
        LogPion.w(TAG, "onMapViewMoveFinished: " + mapPoint.getMapPointWCONGCoord().x);


        // Stores the new centre in geographic degrees; sendRequestGetRealAddress reads it from
        // this field.
        mTouchMoveLocation.setLongitude(mapPoint.getMapPointGeoCoord().longitude);
        mTouchMoveLocation.setLatitude(mapPoint.getMapPointGeoCoord().latitude);


        // The pickup map is emptied before the request, so until the reply arrives it holds no
        // name or coordinates.
        if (mTouchMoveHashMap == null) {
            mTouchMoveHashMap = new HashMap<>();
        } else {
            mTouchMoveHashMap.clear();
        }


        sendRequestGetRealAddress();
    }


    /**
     * Reverse-geocoding reply. A reply without "documents", or with an empty array, throws
     * JSONException, which is logged, and nothing on screen changes.
     */
    private NetworkResultListener mGetDaumRealAddressResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();


        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void doInBackground(NetworkData result) {
            LogPion.w(TAG, "111 doInBackground result: " + result);
            try {
                JSONArray daumInfo = result.getResult().getJSONArray("documents");

                JSONObject poiAddrArray = daumInfo.getJSONObject(0).optJSONObject("address");
                JSONObject poiRaodArray = daumInfo.getJSONObject(0).optJSONObject("road_address");

                LogPion.w(TAG, "111 poiAddrArray: " + poiAddrArray);
                LogPion.w(TAG, "111 poiRaodArray: " + poiRaodArray);
                LogPion.w(TAG, "RESDATA: " + daumInfo);


                // Destination branch. With no pending search name, mResultData is rebuilt from the
                // reply; with one, the data already set by the search result is kept.
                if (isStart.equalsIgnoreCase("false")) {
                    LogPion.w(TAG, "isStart mResultData: " + mResultData);
                    LogPion.w(TAG, "SearchPOI: " + SearchPOI);

                    if (StringUtil.isEmptyString(SearchPOI)) {
                        if (mResultData == null) {
                            mResultData = new HashMap<>();
                        } else {
                            mResultData.clear();
                        }

                        if (poiAddrArray != null && poiAddrArray.length() > 0) {
                            // Replaces mResultData with a new map built from "address", then
                            // copies its address_name and region_3depth_name under the keys the
                            // rest of this class reads.
                            mResultData = NetworkHelper.JSONObjectToHashMap(poiAddrArray);
                            LogPion.w(TAG, "111 address_name: " + mResultData.get("address_name"));
                            mResultData.put("지번주소", mResultData.get("address_name"));
                            mResultData.put("법정동", mResultData.get("region_3depth_name"));
                        }

                        if (poiRaodArray != null && poiRaodArray.length() > 0) {
                            mResultData.put("빌딩이름", poiRaodArray.optString("building_name"));
                            mResultData.put("도로주소", poiRaodArray.optString("address_name"));
                            LogPion.w(TAG, "111 poiRaodArray: " + poiRaodArray.optString("address_name"));
                        }

                        // Scaled coordinates use double arithmetic here, e.g. 127.5 gives
                        // "1.275E8".
                        mResultData.put("경도", "" + mTouchMoveLocation.getLongitude() * 1E6);
                        mResultData.put("위도", "" + mTouchMoveLocation.getLatitude() * 1E6);
                        mResultData.put("X", "" + mTouchMoveLocation.getLongitude());
                        mResultData.put("Y", "" + mTouchMoveLocation.getLatitude());
                    }


                    // The reply may arrive after detach; without an activity there is no UI thread
                    // to post to.
                    if (getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogPion.w(TAG, "111 mTouchMoveHashMap: " + mResultData);


                            String address = mResultData.get("지번주소");
                            String sangHo = mResultData.get("상호명");

                            if (StringUtil.isEmptyString(SearchPOI)) {
                                LogPion.w(TAG, "$$$ address:" + address);
                                // No lot address means the centre has no usable place, so a
                                // placeholder name is stored and textAdress gets empty strings,
                                // showing its own prompt.
                                if (StringUtil.isEmptyString(address)) {
                                    sangHo = "위치를 이동해 주세요.";
                                    mResultData.put("상호명", sangHo);
                                    textAdress("", "");
                                } else {
                                    String placeName = "";
                                    // A building name becomes the name, and the road address
                                    // replaces the lot address, so the panel shows the building
                                    // with its road address.
                                    if (!StringUtil.isEmptyString(mResultData.get("빌딩이름"))) {
                                        placeName = mResultData.get("빌딩이름");


                                        mResultData.put("상호명", placeName);
                                        mResultData.put("지번주소", mResultData.get("도로주소"));
                                        textAdress(mResultData.get("상호명"), mResultData.get("지번주소"));
                                    } else {
                                        // Without a building, the road address serves as a
                                        // provisional name until the place search reply decides
                                        // the final one.
                                        if (!StringUtil.isEmptyString(mResultData.get("도로주소"))) {
                                            placeName = mResultData.get("도로주소");
                                            mResultData.put("상호명", placeName);
                                        }

                                        // 주소의 마지막 두 단어만 검색어로 사용
                                        String[] arrAddress = address.split(" ");
                                        String arrAddr = "";
                                        // The search term is the last two space-separated words of
                                        // the lot address, e.g. "A B C 12-3" gives "C 12-3".
                                        arrAddr = arrAddress[arrAddress.length - 2] + " " + arrAddress[arrAddress.length - 1];

                                        LogPion.w(TAG, "### word:" + arrAddr);
                                        LogPion.w(TAG, "mResultData.get(x):" + mResultData.get("x"));
                                        {
                                            NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_DAUM_SEARCH;
                                            // Searches near the centre with 100 and true as the
                                            // last arguments; mGetDaumPOIAddressResultListener
                                            // picks the final name.
                                            NetworkData data = new NetworkData(getActivity(), MainFragment.getInstance(), NetworkData.RequestType.GET_DAUM, api.getDaumURL());
                                            data.setRequestParams(NetworkHelper.ApiParamKeyAddress(arrAddr
                                                    , String.valueOf(mTouchMoveLocation.getLongitude())
                                                    , String.valueOf(mTouchMoveLocation.getLatitude())
                                                    , 100, true));

                                            NetworkLoader.getInstance().sendRequest(data, mGetDaumPOIAddressResultListener);
                                        }


                                    }


                                }
                            } else {
                                // A pending search name shows the searched place's own name and
                                // lot address, then the search name is reset.
                                LogPion.w(TAG, "SANGHO_NM_KR: " + mResultData.get("상호명"));
                                LogPion.w(TAG, "JIBUN_ADDRESS_KR: " + mResultData.get("지번주소"));
                                sangHo = mResultData.get("상호명");
                                textAdress(mResultData.get("상호명"), mResultData.get("지번주소"));
                                SearchPOI = "";

                            }
                        }
                    });


                } else {
                    // Pickup branch, taken whenever isStart is not "false". It rebuilds
                    // mTouchMoveHashMap from the reply the same way the destination branch builds
                    // mResultData.
                    if (mTouchMoveHashMap == null) {
                        mTouchMoveHashMap = new HashMap<>();
                    } else {
                        mTouchMoveHashMap.clear();
                    }

                    if (poiAddrArray != null && poiAddrArray.length() > 0) {
                        // Replaces the map with a new one from "address"; the clear above only
                        // emptied the old object.
                        mTouchMoveHashMap = NetworkHelper.JSONObjectToHashMap(poiAddrArray);
                        mTouchMoveHashMap.put("지번주소", mTouchMoveHashMap.get("address_name"));
                        mTouchMoveHashMap.put("법정동", mTouchMoveHashMap.get("region_3depth_name"));
                    }

                    if (poiRaodArray != null && poiRaodArray.length() > 0) {
                        mTouchMoveHashMap.put("빌딩이름", poiRaodArray.optString("building_name"));
                        mTouchMoveHashMap.put("도로주소", poiRaodArray.optString("address_name"));
                    }


                    String sPosition_Long = String.valueOf(mTouchMoveLocation.getLongitude());
                    String sPosition_Lati = String.valueOf(mTouchMoveLocation.getLatitude());

                    // String.valueOf of a double is never empty, so this check never returns.
                    if (StringUtil.isEmptyString(sPosition_Lati) || StringUtil.isEmptyString(sPosition_Long)) {
                        return;
                    }

                    // Coordinates are written before the UI step, so sendRequestGetTaxiInfo can
                    // read "경도"/"위도" in every branch below.
                    mTouchMoveHashMap.put("경도", "" + mTouchMoveLocation.getLongitude() * 1E6);
                    mTouchMoveHashMap.put("위도", "" + mTouchMoveLocation.getLatitude() * 1E6);
                    mTouchMoveHashMap.put("X", "" + mTouchMoveLocation.getLongitude());
                    mTouchMoveHashMap.put("Y", "" + mTouchMoveLocation.getLatitude());

                    if (getContext() == null) {
                        return;
                    }

                    if (getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogPion.w(TAG, "111 mTouchMoveHashMap: " + mTouchMoveHashMap);

                            String address = mTouchMoveHashMap.get("지번주소");
                            String sangHo = mTouchMoveHashMap.get("상호명");

                            // With no pending search name, the label is worked out from the reply;
                            // with one, the searched name is used as is.
                            if (StringUtil.isEmptyString(SearchPOI)) {
                                LogPion.w(TAG, "$$$ address:" + address);
                                // Even without an address, a placeholder name is stored and taxis
                                // are still requested for this centre.
                                if (StringUtil.isEmptyString(address)) {
                                    sangHo = "위치를 이동해 주세요.";
                                    mTouchMoveHashMap.put("상호명", sangHo);
                                    sendRequestGetTaxiInfo();
                                } else {
                                    String placeName = "";
                                    if (!StringUtil.isEmptyString(mTouchMoveHashMap.get("빌딩이름"))) {
                                        mTouchMoveHashMap.put("지번주소", mTouchMoveHashMap.get("도로주소"));

                                        // A building name is shown with the region in brackets,
                                        // e.g. "(A-dong) B Tower", and the taxi request runs at
                                        // once without a place search.
                                        placeName = "(" + mTouchMoveHashMap.get("법정동") + ") " + mTouchMoveHashMap.get("빌딩이름");
                                        mTouchMoveHashMap.put("상호명", placeName);

                                        sendRequestGetTaxiInfo();
                                    } else {
                                        if (!StringUtil.isEmptyString(mTouchMoveHashMap.get("도로주소"))) {
                                            placeName = mTouchMoveHashMap.get("도로주소");
                                            mTouchMoveHashMap.put("상호명", placeName);
                                        }

                                        // 주소의 마지막 두 단어만 검색어로 사용
                                        String[] arrAddress = address.split(" ");
                                        String arrAddr = "";
                                        // As in the destination branch, the last two words of the
                                        // lot address form the search term.
                                        arrAddr = arrAddress[arrAddress.length - 2] + " " + arrAddress[arrAddress.length - 1];

                                        LogPion.w(TAG, "### word:" + arrAddr);
                                        {
                                            try {
                                                NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_DAUM_SEARCH;
                                                NetworkData data = new NetworkData(getActivity(), MainFragment.getInstance(), NetworkData.RequestType.GET_DAUM, api.getDaumURL());
                                                data.setRequestParams(NetworkHelper.ApiParamKeyAddress(arrAddr
                                                        , String.valueOf(mTouchMoveLocation.getLongitude())
                                                        , String.valueOf(mTouchMoveLocation.getLatitude())
                                                        , 100, true));

                                                NetworkLoader.getInstance().sendRequest(data, mGetDaumPOIAddressResultListener);
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                                LogPion.TraceLog(TAG, " err 20: " + e.getMessage());
                                            }

                                        }


                                    }


                                }
                            } else {
                                // The searched name labels the pickup and is then reset, so the
                                // next drag goes back to reverse geocoding.
                                mTouchMoveHashMap.put("상호명", SearchPOI);
                                sangHo = SearchPOI;
                                SearchPOI = "";
                                tvStart.setText(mTouchMoveHashMap.get("상호명"));
                                sendRequestGetTaxiInfo();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogPion.TraceLog(TAG, " err 19: " + e.getMessage());
            }
        }
    };

    /**
     * Place-search reply: its first document becomes the name if it is within NEAR_DISTANCE;
     * otherwise the building name is used, and failing that the lot address. isStart picks the map
     * that is updated.
     */
    private NetworkResultListener mGetDaumPOIAddressResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }

        @Override
        public void doInBackground(NetworkData result) {
            try {
                if (isStart.equalsIgnoreCase("false")) {

                    String buildingName = mResultData.get("빌딩이름");

                    JSONArray daumInfo = result.getResult().getJSONArray("documents");
                    LogPion.w(TAG, "222 RESDATA: " + daumInfo);
                    HashMap<String, String> nearestPlace;
                    nearestPlace = new HashMap<>();

                    if (daumInfo != null && daumInfo.length() > 0) {
                        nearestPlace = NetworkHelper.JSONObjectToHashMap(daumInfo.optJSONObject(0));

                        // Compares the first document's "distance" in meters, e.g. "85" ≤ 100
                        // keeps its place_name, while "140" falls back to the building name or the
                        // lot address.
                        int distance = Integer.parseInt(nearestPlace.get("distance"));

                        if (distance <= NEAR_DISTANCE) {
                            String placeName = nearestPlace.get("place_name");
                            mResultData.put("상호명", placeName);
                        } else {
                            if (StringUtil.isEmptyString(buildingName)) {
                                mResultData.put("상호명", mResultData.get("지번주소"));
                            } else {
                                mResultData.put("상호명", buildingName);
                            }
                        }
                    } else {
                        if (StringUtil.isEmptyString(buildingName)) {
                            mResultData.put("상호명", mResultData.get("지번주소"));
                        } else {
                            mResultData.put("상호명", buildingName);
                        }
                    }
                    if (getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogPion.w(TAG, "222 mTouchMoveHashMap: " + mResultData);


                            String address = mResultData.get("지번주소");
                            String sangHo = mResultData.get("상호명");
                            // Destination branch ends by updating the confirm panel; no taxi
                            // request is made for a destination.
                            textAdress(sangHo, address);
                        }
                    });
                } else {
                    String address = mTouchMoveHashMap.get("지번주소");
                    String sangHo = mTouchMoveHashMap.get("상호명");
                    String buildingName = mTouchMoveHashMap.get("빌딩이름");

                    JSONArray daumInfo = result.getResult().getJSONArray("documents");
                    HashMap<String, String> nearestPlace;
                    nearestPlace = new HashMap<>();

                    if (daumInfo != null && daumInfo.length() > 0) {
                        nearestPlace = NetworkHelper.JSONObjectToHashMap(daumInfo.optJSONObject(0));

                        int distance = Integer.parseInt(nearestPlace.get("distance"));

                        // Blanked before the choice below, which always sets a new value.
                        mTouchMoveHashMap.put("상호명", "");

                        if (distance <= NEAR_DISTANCE) {
                            // The pickup form puts the region in brackets with no space before the
                            // place name, e.g. "(A-dong)Cafe".
                            String placeName = "(" + mTouchMoveHashMap.get("법정동") + ")" + nearestPlace.get("place_name");
                            mTouchMoveHashMap.put("상호명", placeName);

                        } else {
                            if (StringUtil.isEmptyString(buildingName)) {
                                mTouchMoveHashMap.put("상호명", mTouchMoveHashMap.get("지번주소"));
                            } else {
                                mTouchMoveHashMap.put("상호명", buildingName);
                            }
                        }
                    } else {
                        if (StringUtil.isEmptyString(buildingName)) {
                            mTouchMoveHashMap.put("상호명", mTouchMoveHashMap.get("지번주소"));
                        } else {
                            mTouchMoveHashMap.put("상호명", buildingName);
                        }

                    }
                    if (getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogPion.w(TAG, "222 mTouchMoveHashMap: " + mTouchMoveHashMap);

                            String address = mTouchMoveHashMap.get("지번주소");
                            String sangHo = mTouchMoveHashMap.get("상호명");

                            // The pickup branch ends by labelling the start field and reloading
                            // taxis around this centre.
                            tvStart.setText(sangHo);
                            sendRequestGetTaxiInfo();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogPion.TraceLog(TAG, " err 21: " + e.getMessage());
            }

        }
    };
}
