/*
 * Sends a fast taxi dispatch request about one second after the screen is created, then polls the
 * server every five seconds until the call is settled. The request is built from the user's pickup
 * location, an optional destination and a card-payment flag. The dispatch response decides the
 * path: it opens the failure screen, shows a dialog, or stores the returned call number in the
 * application and schedules a fast-check or retry-check runnable. Every delayed step runs through
 * one shared Handler; setting it to null stops any runnable that would otherwise post itself
 * again. The pause, fail and success flags let onResume carry out navigation that was deferred
 * while the screen was paused. The cancel button sends a cancel request for the stored call number
 * and clears the pending runnables.
 */
package com.teltatra.chungju_client.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.TaxiCallBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.AppVerCheck;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;
import com.teltatra.chungju_client.util.Utils;

import org.json.JSONObject;

/**
 * Screen shown while a taxi call is being placed; it blocks the back key and drives the whole
 * dispatch-and-poll sequence from its own runnables and listeners.
 */
public class TaxiRequestCallFragment extends TaxiCallBaseFragment implements
        View.OnClickListener {

    private final static String TAG = TaxiRequestCallFragment.class.getName();
    private Activity
            mActivity;

    /**
     * Shared by the dispatch, fast-check and retry-check steps; null means polling has stopped,
     * and every reschedule checks for null first, so nulling it ends any chain of self-posting
     * runnables.
     */
    private Handler mRequestCallHandler;

    private Button btnTaxiRequestCancel;
    private TextView tv_RequestCnt;

    /**
     * Starts at 1 and is incremented before each retry check is sent, so the first attempt shown
     * on screen is number 2.
     */
    private int mRetyCnt = 1;

    /**
     * Delays in milliseconds: 1000 before the first dispatch request, 5000 between status checks.
     */
    private final int REQUEST_CALL_DELAY_TIME = 1*1000;
    private final int REQUEST_CHECK_DELAY_TIME = 5*1000;

    /**
     * Set in onPause and cleared in onResume; a failed fast check opens the failure screen right
     * away only when this is false.
     */
    private boolean mIsPause = false;
    /**
     * Set when dispatch or the fast check fails, so onResume opens the failure screen if that
     * navigation happened while the screen was paused.
     */
    private boolean mIsFail = false;
    /**
     * Set after a successful fast check; onResume then goes home again.
     */
    private boolean mIsSuccess = false;

    public static TaxiRequestCallFragment getInstance() {
        return new TaxiRequestCallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi_request, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        tv_RequestCnt = (TextView) findViewById(R.id.tv_RequestCnt);
        // Stays hidden until the first retry check makes it visible.
        tv_RequestCnt.setVisibility(View.GONE);
        btnTaxiRequestCancel = (Button)findViewById(R.id.btnTaxiRequestCancel);
        btnTaxiRequestCancel.setOnClickListener(this);

        mRequestCallHandler = new Handler();
        // The first request is delayed rather than sent at once; cancelling, hiding the screen or
        // destroying the view before it fires removes it.
        mRequestCallHandler.postDelayed(mRequestCallRunnable, REQUEST_CALL_DELAY_TIME);
    }

    /**
     * Reads a colon-separated option string with four fields, where a fourth field of "1" means
     * card payment. For example, "0:1:0:1" gives true. Any string that does not split into exactly
     * four parts falls back to "1:1:1:0", which gives false. isCur picks the current setting
     * instead of the saved one.
     */
    private boolean isCard(boolean isCur) {
        String loginSet;
        if (isCur)
            loginSet = getApp().getCallOptionSettingCur();
        else
            loginSet = getApp().getCallOptionSetting();
        // 콜옵션 설정값 검사
        String set[] = loginSet.split(":");
        boolean rtn = false;
        if (set.length != 4)
            set = "1:1:1:0".split(":");

        if (set[3].equalsIgnoreCase("1")){
            rtn = true;
        }
        return rtn;
    }

    // 배차요청
    private void requestCall() {
        // Detail text is read before the destroy check, so it is fetched even when the method then
        // returns early.
        String detailName = getUserLocationAddData();

        if (checkDestroy()) return;

        // The pickup position is stored in the application before the request goes out, and stored
        // again when a call number comes back.
        getApp().setUserPosition(getUserLocationData());

        // The result of getCurrentCallOption(false) chooses which option string isCard parses.
        boolean isCardYn = isCard(getApp().getCurrentCallOption(false));

        String destinationLatitude = "";
        String destinationLongitude = "";
        String destinationName = "";
        String destinationAddress = "";

        LogPion.i(TAG, "getDestinationInfo(): " + getDestinationInfo());
        // Each destination field defaults to "" when the map is null or empty, or when that key's
        // value is empty, so the request never receives null for these fields.
        if (getDestinationInfo() != null && getDestinationInfo().size() > 0) {
            destinationLatitude = StringUtil.isEmptyString(getDestinationInfo().get("위도")) ? "" : getDestinationInfo().get("위도");
            destinationLongitude = StringUtil.isEmptyString(getDestinationInfo().get("경도")) ? "" : getDestinationInfo().get("경도");
            destinationName = StringUtil.isEmptyString(getDestinationInfo().get("상호명")) ? "" : getDestinationInfo().get("상호명");
            destinationAddress = StringUtil.isEmptyString(getDestinationInfo().get("지번주소")) ? "" : getDestinationInfo().get("지번주소");
            LogPion.i(TAG, "111 targetName: " + destinationName);
        }

        String callLatitude = "";
        String callLongitud = "";
        String callName = "";
        String callAddress = "";

        LogPion.w(TAG, "isDirect(): " + isDirect());

        callLatitude = StringUtil.isEmptyString(getUserLocationData().get("위도")) ? "" : getUserLocationData().get("위도");
        callLongitud = StringUtil.isEmptyString(getUserLocationData().get("경도")) ? "" : getUserLocationData().get("경도");
        callName = StringUtil.isEmptyString(getUserLocationData().get("상호명")) ? "" : getUserLocationData().get("상호명");
        callAddress = StringUtil.isEmptyString(getUserLocationData().get("지번주소")) ? "" : getUserLocationData().get("지번주소");

        // The card-payment note is added to exactly one field: to the place name when there is
        // one, otherwise to the address. For example, an empty name and an address "A" send "A"
        // followed by the card note.
        if (isCardYn) {
            if (StringUtil.isEmptyString(callName)) {
                callAddress += " " + getResources().getText(R.string.taxicall_card_use);
            } else {
                callName += " " + getResources().getText(R.string.taxicall_card_use);
            }
        }

        LogPion.w(TAG, "111 callLati: " + callLatitude + " callLong: " + callLongitud + " poiNam: " + callName + " poiAddress: " + callAddress);
        LogPion.i(TAG, "detailName: " + detailName);

        // Only type "1" sends a network request here; type "0" reads the driver order, and any
        // other value does nothing.
        if ("1".equals(getChooseType())) {
            // 빠른배차시
            sendRequestFastCall(callLatitude, callLongitud, callName, callAddress, detailName, destinationLatitude, destinationLongitude, destinationName, destinationAddress);
        } else if ("0".equals(getChooseType())) {
            // 선발배차시
            if (getChooseTaxiInfoData() != null && getChooseTaxiInfoData().size() > 0) {
                String driverOrder = getChooseTaxiInfoData().get("기사순번");
            }
        }
    }

    /**
     * After requestCall it disables the cancel button and shows a "request in progress" label.
     * Only the "100" branch and the fallback branch of the dispatch response enable the button
     * again.
     */
    private Runnable mRequestCallRunnable = new Runnable() {
        @Override
        public void run() {
            requestCall();
            btnTaxiRequestCancel.setClickable(false);
            btnTaxiRequestCancel.setBackgroundResource(R.drawable.btn_txt2);
            btnTaxiRequestCancel.setText("배차 요청중입니다.");
        }
    };

    // 빠른배차 요청
    private void sendRequestFastCall(String callLat, String callLon, String poiNam, String poiAddr, String detailName, String targetLat, String targetLon, String targetName, String targetAddress) {

        if (checkDestroy()) return;

        // The app version and the platform tag "AOS" go into the request alongside the location
        // fields.
        String appVersion = AppVerCheck.getAppVersion(getActivity());

        NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_FAST_CALL;

        NetworkData networkData = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
        networkData.setRequestParams(NetworkHelper.ApiParamRequestFastCall(getApp().getPhoneNumber(), callLat, callLon, poiNam, poiAddr, detailName, targetLat, targetLon, targetName, targetAddress, "AOS", appVersion));
        // The server's reply arrives in mRequestFastCallNetworkResultListener, where the "success"
        // code picks the next step.
        NetworkLoader.getInstance().sendRequest(networkData, mRequestFastCallNetworkResultListener);
    }

    /**
     * Handles the dispatch reply by its "success" string: "1", "11"/"20", "100" and "10" each have
     * their own branch, and any other value is treated as an accepted call.
     */
    private NetworkResultListener mRequestFastCallNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData networkData) {
            LogPion.i(TAG, "mRequestFastCallNetworkResultListener doInBackground");
        }

        @Override
        public void onSuccess(NetworkData networkData) {
            LogPion.i(TAG, "mRequestFastCallNetworkResultListener onSuccess");
            dismissLoadingDialog();

            // The reply can arrive after the view is gone; this stops the fragment from navigating
            // or touching views once the view or the application is unavailable.
            if (checkDestroy()) return;

            JSONObject obj = networkData.getResult();
            String success = obj.optString("success");
            String message = obj.optString("message");

            Bundle bundle;
            LogPion.w(TAG, "!!! success: " + success);
            LogPion.w(TAG, "!!! message: " + message);

            // Code "1" means no taxi can take the call, so the failure screen opens with
            // IS_FROM_MAIN set to false.
            if (success.equalsIgnoreCase("1")) {
                bundle = new Bundle();
                // 접수 가능한 택시가 없음
                bundle.putBoolean("IS_FROM_MAIN", false);
                goNextStep(TaxiRequestFailFragment.class, bundle);
            } else if (success.equalsIgnoreCase("11") || success.equalsIgnoreCase("20")) {
                // Codes "11" and "20" show the server's own message, and confirming the dialog
                // returns to the main screen.
                showAlertDialog(getString(R.string.taxicall_notice), message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 메인으로 이동
                        goHome();
                    }
                });
            } else if (success.equalsIgnoreCase("100")) {
                // Code "100" makes the cancel button usable again and shows the phone-number
                // error; no polling is scheduled in this branch.
                btnTaxiRequestCancel.setClickable(true);
                btnTaxiRequestCancel.setBackgroundResource(R.drawable.baro_btn);
                btnTaxiRequestCancel.setText(R.string.taxicall_request_cancel);
                showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_phone_err), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else if (success.equalsIgnoreCase("10")) {
                // Code "10" stores the call number and starts fast-check polling in 5 s; the
                // cancel button stays disabled in this branch. An empty call number schedules
                // nothing.
                String callIdx = obj.optString("콜번호");

                LogPion.w(TAG, "!!! callIdx: " + StringUtil.isEmptyString(callIdx));
                if (!StringUtil.isEmptyString(callIdx)) {
                    getApp().setCallIdx(callIdx);
                    LogPion.w(TAG, "$$$ getCallIdx: " + getApp().getCallIdx());
                    getApp().setUserPosition(getUserLocationData());
                    LogPion.w(TAG, "$$$ getCallIdx: " + mRequestCallHandler);
                    // The handler may have been cleared when the screen was hidden, so it is
                    // created again here to allow polling to start.
                    if (mRequestCallHandler == null)
                        mRequestCallHandler = new Handler();
                    mRequestCallHandler.postDelayed(mRequestCheckFastRunnable, REQUEST_CHECK_DELAY_TIME);
                }

            } else {
                // 해당하는 결과값이 없을경우 콜로 판단
                String callIdx;
                // The call number is decrypted first when the application's isEncrypt flag is set.
                if (JavaTaxiApplication.isEncrypt) {
                    callIdx = StringUtil.isDecrypt(obj.optString("콜번호"));
                } else
                    callIdx = obj.optString("콜번호");

                // The cancel button is enabled again so the user can withdraw the call while retry
                // polling runs.
                btnTaxiRequestCancel.setClickable(true);
                btnTaxiRequestCancel.setBackgroundResource(R.drawable.baro_btn);
                btnTaxiRequestCancel.setText(R.string.taxicall_request_cancel);
                {   // 콜 성공
                    LogPion.TraceLog(getClass(), "!!! getApp(): " + getApp());
                    if (!StringUtil.isEmptyString(callIdx) && getApp() != null) {
                        LogPion.TraceLog(getClass(), "!!!! callIdx: " + callIdx);
                        getApp().setCallIdx(callIdx);
                        LogPion.w(TAG, "$$$ getCallIdx: " + getApp().getCallIdx());

                        getApp().setUserPosition(getUserLocationData());
                        LogPion.w(TAG, "$$$ getCallIdx: " + mRequestCallHandler);
                        if (mRequestCallHandler == null)
                            mRequestCallHandler = new Handler();
                        // This starts the retry-check chain; the retry listener keeps it going or
                        // switches it to fast checks.
                        mRequestCallHandler.postDelayed(mRequestCheckRetryRunnable, REQUEST_CHECK_DELAY_TIME);
                    }
                }
            }
        }

        @Override
        public void onError(NetworkData networkData) {
            LogPion.i(TAG, "==================================> mRequestFastCallNetworkResultListener Error!!");
            dismissLoadingDialog();

            if (checkDestroy()) return;

            // On error, code "1" still means no taxi is available; every other code shows a
            // network warning that returns home.
            JSONObject obj = networkData.getResult();
            String success = obj.optString("success");
            String message = obj.optString("message");

            Bundle bundle;

            if (success.equalsIgnoreCase("1")) {
                bundle = new Bundle();
                // 접수 가능한 택시가 없음
                bundle.putBoolean("IS_FROM_MAIN", false);
                goNextStep(TaxiRequestFailFragment.class, bundle);
            } else {
                showAlertDialog(getString(R.string.taxicall_notice), "네트워크 상태가 좋지 않습니다.\n문자를 확인 하여 당첨 여부를 확인해 주세요.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 메인으로 이동
                        goHome();
                    }
                });
            }

            if (!StringUtil.isEmptyString(success)) {
            }
            // The flag is set on both paths, so if the screen was paused, onResume opens the
            // failure screen when it returns.
            mIsFail = true;
        }

        @Override
        public boolean isErrorHandleSelf() {
            return true;
        }
    };

    /**
     * When the view or application is gone, it posts itself again 5 s later instead of checking,
     * unless the handler has been cleared. Otherwise it sends the phone number and stored call
     * number to the fast-check API.
     */
    private Runnable mRequestCheckFastRunnable = new Runnable() {
        @Override
        public void run() {
            LogPion.w(TAG, "mRequestCheckFastRunnable");
            if (checkDestroy()) {
                if (mRequestCallHandler == null)
                    return;
                mRequestCallHandler.postDelayed(mRequestCheckFastRunnable, REQUEST_CHECK_DELAY_TIME);
                return;
            }
            NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_FAST_CALL_CHECK;
            NetworkData networkData = new NetworkData(getActivity(), TaxiRequestCallFragment.this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
            networkData.setRequestParams(NetworkHelper.ApiParamGetFastCallCheck(getApp().getPhoneNumber(), getApp().getCallIdx()));
            NetworkLoader.getInstance().sendRequest(networkData, mRequestFastCallCheckNetworkResultListener);
        }
    };

    /**
     * The body of the fast-check reply is not read: any success callback counts as a finished
     * call.
     */
    private NetworkResultListener mRequestFastCallCheckNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData result) {

        }

        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();

            LogPion.w(TAG, "FastCallCheck " + mIsPause);

            // Goes home first, then records the success so a later onResume repeats the
            // navigation.
            goHome();
            mIsSuccess = true;
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
            LogPion.i(TAG, " ====================> mRequestFastCallCheckNetworkResultListener Error!!");
            // While paused, navigation is put off; mIsFail below lets onResume open the failure
            // screen later.
            if (!mIsPause) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_FROM_MAIN", false);
                goNextStep(TaxiRequestFailFragment.class, bundle);
            }
            mIsFail = true;
        }

        @Override
        public boolean isErrorHandleSelf() {
            return true;
        }
    };

    /**
     * Same deferral as the fast check while the view is gone. Otherwise each run sends one
     * retry-status request, using the same parameter builder as the fast check but the retry-check
     * API.
     */
    private Runnable mRequestCheckRetryRunnable = new Runnable() {
        @Override
        public void run() {
            LogPion.i(TAG, "mRequestCheckRetryRunnable: " + getApp());

            if (checkDestroy()) {
                if (mRequestCallHandler == null)
                    return;
                mRequestCallHandler.postDelayed(mRequestCheckRetryRunnable, REQUEST_CHECK_DELAY_TIME);
                return;
            }
            // Example: the first run moves the count from 1 to 2 and shows "2 번째 시도 중 입니다".
            mRetyCnt++;

            tv_RequestCnt.setVisibility(View.VISIBLE);
            tv_RequestCnt.setText(mRetyCnt + " 번째 시도 중 입니다");
            NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_CALL_RETRY_CHECK;
            NetworkData networkData = new NetworkData(getActivity(), TaxiRequestCallFragment.this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
            networkData.setRequestParams(NetworkHelper.ApiParamGetFastCallCheck(getApp().getPhoneNumber(), getApp().getCallIdx()));
            NetworkLoader.getInstance().sendRequest(networkData, mRequestCallRetryCheckNetworkResultListener);
        }
    };

    private NetworkResultListener mRequestCallRetryCheckNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData result) {

        }

        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();
            LogPion.TraceLog(TAG, " =========> mRequestCallRetryCheck onSuccess!!: " + mIsPause);

            if (checkDestroy()) return;

            JSONObject obj = result.getResult();
            String success = obj.optString("success");
            String retry_state = obj.optString("retry_state");
            String call_state = obj.optString("call_state");
            LogPion.w(TAG, "!!! success: " + success);
            LogPion.w(TAG, "!!! call_state: " + call_state);
            LogPion.w(TAG, "!!! retry_state: " + retry_state);

            // success "0" with retry_state "2" means retrying has finished. Then call_state "4" or
            // "5" goes to the main screen, "2" switches to fast-check polling, and any other state
            // opens the failure screen. A retry_state other than "2" schedules another retry
            // check. A success value other than "0" shows a toast and goes to the main screen.
            if (success.equalsIgnoreCase("0")) {
                if (retry_state.equalsIgnoreCase("2")) {
                    // 완료
                    if (call_state.equalsIgnoreCase("4") || call_state.equalsIgnoreCase("5")) {
                        // 재시도 요청 취소 완료 || 콜 취소 완료
                        LogPion.TraceLog(TAG + "##### CallRetry MainFragment ");
                        goMainFragment();
                    } else if (call_state.equalsIgnoreCase("2")) {
                        LogPion.TraceLog(TAG + "##### 다시 체크 ");
                        if (mRequestCallHandler == null)
                            return;
                        // Only the fast-check runnable is posted here, so the retry chain ends and
                        // fast-check polling takes over.
                        mRequestCallHandler.postDelayed(mRequestCheckFastRunnable, REQUEST_CHECK_DELAY_TIME);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_FROM_MAIN", false);
                        goNextStep(TaxiRequestFailFragment.class, bundle);

                    }
                } else {
                    if (mRequestCallHandler == null)
                        return;
                    mRequestCallHandler.postDelayed(mRequestCheckRetryRunnable, REQUEST_CHECK_DELAY_TIME);
                }
            } else {
                Utils.customToast(getContext(), "배차 상태 체크에 실패 하였습니다.", Toast.LENGTH_SHORT);
                goMainFragment();
            }
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();

            LogPion.i(TAG, " =========> mRequestCallRetryCheck Error!!" + mRequestCallHandler);

            // Each failed retry check posts another one 5 s later for as long as the handler
            // exists.
            if (mRequestCallHandler == null)
                return;
            mRequestCallHandler.postDelayed(mRequestCheckRetryRunnable, REQUEST_CHECK_DELAY_TIME);
        }

        @Override
        public boolean isErrorHandleSelf() {
            return true;
        }
    };

    // =============================================================================================

    @Override
    public boolean isCanBackPressed() {
        // Returning false blocks the back key while a call is in progress; leaving goes through
        // the cancel button.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fail flag is checked before the success flag, so navigation deferred during a pause
        // runs when the screen comes back.
        mIsPause = false;
        LogPion.i(TAG, " =================================> onResume() !!: " + mIsSuccess);

        if (mIsFail) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_MAIN", false);
            goNextStep(TaxiRequestFailFragment.class, bundle);
        }

        if (mIsSuccess) {
            goHome();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogPion.i(TAG, "onDestroy()");
    }

    /**
     * Treats the screen as gone when the application or the root view is null; mIsPause is only
     * logged and does not affect the result.
     */
    private boolean checkDestroy() {
        boolean isDestroy = false;

        LogPion.w(TAG, "checkDestroy getApp: " + getApp());
        LogPion.w(TAG, "checkDestroy getView: " + getView());
        LogPion.w(TAG, "checkDestroy mIsPause: " + mIsPause);

        if (getApp() == null || getView() == null) {
            isDestroy = true;
        }

        return isDestroy;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the handler also stops a retry runnable that was left posted: when it fires,
        // checkDestroy is true and the handler is null, so it returns.
        if (mRequestCallHandler != null) {
            mRequestCallHandler.removeCallbacks(mRequestCallRunnable);
            mRequestCallHandler.removeCallbacks(mRequestCheckFastRunnable);
            mRequestCallHandler = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only hiding clears the handler; showing the screen again does not post any step again.
        if (hidden) {
            if (mRequestCallHandler != null) {
                mRequestCallHandler.removeCallbacks(mRequestCallRunnable);
                mRequestCallHandler.removeCallbacks(mRequestCheckFastRunnable);
                mRequestCallHandler = null;
            }
        }
    }
    // ============================================================================================
    private void sendRequestCallCancel () {

        // Cancelling needs the stored call number. When it is empty, only a toast is shown and no
        // request is sent.
        if (checkDestroy()) return;

        String callIdx = getApp().getCallIdx();

        LogPion.i(TAG, "##### callIdx type: " + callIdx);
        if (StringUtil.isEmptyString(callIdx)) {
            Utils.customToast(getActivity(), "배차 신청 취소 요청이 실패되었습니다. 콜센터로 취소 요청해 주세요! 17", Toast.LENGTH_SHORT);
            return;
        }

        // The loading dialog is dismissed in each callback of the cancel listener.
        showLoadingDialog();
        NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_CALL_ORDER_CANCEL;

        NetworkData networkData = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
        networkData.setRequestParams(NetworkHelper.ApiParamGetRequestCallStatus(getApp().getPhoneNumber(), callIdx));
        // The request carries the phone number and call number, and the reply goes to
        // mGetRequestCallCancelNetworkResultListener.
        NetworkLoader.getInstance().sendRequest(networkData, mGetRequestCallCancelNetworkResultListener);
    }

    /**
     * success "0" means the call was cancelled: a toast is shown and the app returns to the real
     * home screen. Any other code shows the server's message and tells the user to cancel through
     * the call center.
     */
    private NetworkResultListener mGetRequestCallCancelNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData result) {
            dismissLoadingDialog();

            LogPion.i(TAG, "##### Call cancel:: doInBackground ");
        }

        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();

            if (checkDestroy()) return;
            LogPion.i(TAG, "##### Call cancel:: onSuccess ");
            JSONObject jsonObject = result.getResult();
            String success = jsonObject.optString("success");

            if (success.equals("0")) {
                Utils.customToast(getActivity(), "배차 신청 취소 처리되었습니다.", Toast.LENGTH_SHORT);
                goRealHome();
            } else {
                String message = jsonObject.optString("message");
                Utils.customToast(getActivity(), "배차 신청 취소 요청이 실패되었습니다.()" + message + " 콜센터로 취소 요청해 주세요!", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
            Utils.customToast(getActivity(), "배차 신청 취소 요청이 실패되었습니다. 콜센터로 취소 요청해 주세요! 16", Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btnTaxiRequestCancel:
                // An empty call number means the server has not accepted a call yet, so the screen
                // just closes; otherwise the accepted call has to be cancelled on the server.
                if (getApp().getCallIdx().isEmpty() == true) {
                    onRealBackPressed();
                } else {
                    // The cancel request is sent first; then pending dispatch, fast-check and
                    // retry-check runnables are removed and the handler is dropped so null-checked
                    // polls stop.
                    sendRequestCallCancel();
                    if (mRequestCallHandler != null) {
                        mRequestCallHandler.removeCallbacks(mRequestCallRunnable);
                        mRequestCallHandler.removeCallbacks(mRequestCheckFastRunnable);
                        mRequestCallHandler.removeCallbacks(mRequestCheckRetryRunnable);
                        mRequestCallHandler = null;
                    }
                }


                break;
        }
    }
}
