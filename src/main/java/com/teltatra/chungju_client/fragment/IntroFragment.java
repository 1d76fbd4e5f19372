/*
 * Runs the taxi app's intro screen: as soon as the activity exists it posts an app-info request
 * built from the phone number stored on the app. The listener parses the JSON reply into a
 * UnitInfo and a call-center number, both kept on the application object. After the reply, the
 * installed version is compared with the server's version to choose between an update dialog and
 * going on. Going on means polling until GPS is enabled and a location is available. Then
 * `mCloseRunnable` reads the stored UnitInfo and opens either the agreement screen or the main
 * screen.
 */
package com.teltatra.chungju_client.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.info.UnitInfo;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.AppVerCheck;
import com.teltatra.chungju_client.util.LogPion;

import org.json.JSONObject;

/**
 * Entry fragment; all of its state lives on the application object (UnitInfo, center number, push
 * data) rather than in fields of its own.
 */
public class IntroFragment extends CommonBaseFragment {

    private static final String TAG = IntroFragment.class.getCanonicalName();

    public static IntroFragment getInstance(){
        return new IntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent on every activity creation, so a recreated fragment asks for the app
        // info again.
        sendRequestVersionInfo();
    }

    private void sendRequestVersionInfo() {

        NetworkStatics.NET_API reqApi = NetworkStatics.NET_API.APP_INFO;
        NetworkData data = new NetworkData(getActivity(),
                this,
                NetworkData.RequestType.POST_PARAM,
                reqApi.getAPIURL());
        // The only request parameter is the phone number already held by the application.
        data.setRequestParams(NetworkHelper.ApiParamAppInfo(getApp().getPhoneNumber()));
        NetworkLoader.getInstance().sendRequest(data, mAppInfoNetworkResultListener);
    }

    /**
     * `doInBackground` builds and stores the UnitInfo, and `onSuccess` then reads it back from the
     * application rather than from `result`, so the two callbacks share state through `getApp()`.
     */
    private NetworkResultListener mAppInfoNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData result) {
            JSONObject resultObj = result.getResult();
            LogPion.w(TAG, "Intro obj: " + resultObj);

            UnitInfo unitInfo = new UnitInfo();

            // `optString` returns an empty string for a missing key, so every field set here is
            // non-null even when the server omits it.
            unitInfo.setMessage(resultObj.optString("message"));
            unitInfo.setArgentCode(resultObj.optString("긴급코드"));
            unitInfo.setArgentMessage(resultObj.optString("긴급메시지"));
            unitInfo.setUpdateUrl(resultObj.optString("업데이트주소"));
            unitInfo.setAgreementYN(resultObj.optString("약관동의유무"));
            unitInfo.setPnAgreementYN(resultObj.optString("전화번호수집동의"));

            // `optJSONObject` yields null when the key is absent or not an object, in which case
            // the update version and update type are left unset.
            JSONObject versionInfo = resultObj.optJSONObject("버젼정보");

            if (versionInfo != null) {
                unitInfo.setUpdateVersion(versionInfo.optString("VER"));
                String majYn =  versionInfo.optString("MAJ");
                String majSecYn = versionInfo.optString("MAJSEC");
                String minYn = versionInfo.optString("MINOR");
                // Flags are checked in the order MAJ, MAJSEC, MINOR, and the first one equal to
                // "1" wins. For example, MAJ "0", MAJSEC "1", MINOR "1" gives MAJOR_SEC, and all
                // three "0" (or missing, hence "") gives NONE.
                UnitInfo.UpdateType updateType = UnitInfo.UpdateType.MINOR;
                if(majYn.equals("1")){
                    updateType = UnitInfo.UpdateType.MAJOR;
                }else if(majSecYn.equals("1")){
                    updateType = UnitInfo.UpdateType.MAJOR_SEC;
                }else if(minYn.equals("1")){
                    updateType = UnitInfo.UpdateType.MINOR;
                }else{
                    updateType = UnitInfo.UpdateType.NONE;
                }

                unitInfo.setUpdateType(updateType);
            }

            // Replaces whatever UnitInfo the application held before.
            getApp().setUnitInfo(unitInfo);
            getApp().setCenterNumber(resultObj.optString("콜센터 번호"));
        }

        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();

            // Without a stored UnitInfo the version check is skipped and the flow goes straight to
            // location polling.
            if (getApp().getUnitInfo() != null) {
                UnitInfo unitInfo = getApp().getUnitInfo();
                LogPion.w(TAG, "update version = " + unitInfo.getUpdateVersion());
                // FORCE_UPDATE and NORMAL_UPDATE share one branch. Which dialog appears depends on
                // the server's UpdateType, not on which of the two values was returned.
                switch (AppVerCheck.checkAppVersion(getActivity(), unitInfo.getUpdateVersion())) {
                    // Force update dialog
                    case FORCE_UPDATE:
                        // Normal update
                    case NORMAL_UPDATE:

                        String message = "";
                        String cancleMsg = "";
                        String confirmMsg = "";


                        // Only MAJOR gives the blocking dialog. MAJOR_SEC, MINOR, NONE or an unset
                        // type all get the optional dialog below.
                        if( unitInfo.getUpdateType() == UnitInfo.UpdateType.MAJOR){
                            message = "최신버전 Ver."
                                    + unitInfo.getUpdateVersion()
                                    + "(Ver."
                                    + AppVerCheck.getAppVersion(getActivity())
                                    + ") 프로그램이 있습니다.\n"
                                    + "업그레이드 후 서비스를 이용해 주세요~";
                            cancleMsg = "업데이트";
                            confirmMsg = "프로그램 종료";
                            // Neither button lets the user into the app. One opens the store page
                            // and closes the activity, and the other just closes the activity.
                            showAlertDialog(getString(R.string.taxicall_notice), message, cancleMsg, confirmMsg,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this package's store listing through the
                                            // `market:` scheme. NEW_TASK makes the store start in
                                            // its own task, so finishing this activity right after
                                            // does not close it.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltatra.chungju_client"));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            // Falls back to the context, cast to Activity, when
                                            // the fragment no longer returns its activity.
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            } else if (getContext() != null) {
                                                ((Activity) getContext()).finish();
                                            }
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            } else if (getContext() != null) {
                                                ((Activity) getContext()).finish();
                                            }
                                        }
                                    });
                        }
                        else{
                            message = "최신버전 Ver."
                                    + unitInfo.getUpdateVersion()
                                    + "(Ver."
                                    + AppVerCheck.getAppVersion(getActivity())
                                    + ") 프로그램이 있습니다.\n"
                                    + "현재 버전으로도 서비스 이용이 가능하나, 프로그램 업데이트를 권장합니다.";
                            cancleMsg = "업데이트";
                            confirmMsg = "계속하기";

                            // Optional update: the update button behaves as in the MAJOR case,
                            // while the other button continues into the app as if no update were
                            // needed.
                            showAlertDialog(getString(R.string.taxicall_notice), message, cancleMsg, confirmMsg,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltatra.chungju_client"));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            if (getActivity() != null) {
                                                getActivity().finish();
                                            } else if (getContext() != null) {
                                                ((Activity) getContext()).finish();
                                            }
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sendRequestDeviceReg();
                                        }
                                    });
                        }

                        break;
                    case NO:
                        // No update needed, so polling starts directly.
                        sendRequestDeviceReg();
                        break;
                }
            } else {
                sendRequestDeviceReg();
            }
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
        }
    };

    /**
     * Starts the location polling after a 500 ms delay. It is reached from the optional-update
     * dialog, from a NO result, and when no UnitInfo is stored.
     */
    public void sendRequestDeviceReg(){
        new Handler().postDelayed(retryLocationRunnable, 500);
    }

    /**
     * Re-posts itself every 1000 ms until GPS is enabled and a location exists, then hands off to
     * `mCloseRunnable` after another 500 ms.
     */
    private Runnable retryLocationRunnable = new Runnable() {
        @Override
        public void run() {
			
            // Stops the loop once the fragment has no context, so a detached fragment no longer
            // schedules itself.
            if(getContext() == null){
                return;
            }

            if (getApp() == null) {
                return;
            }

            LogPion.w(TAG, "retry checkGPSEnabled: " + checkGPSEnabled());
            LogPion.w(TAG, "Intro getLocation(): " + getLocation());
            if(checkGPSEnabled() && getLocation() != null){
                new Handler().postDelayed(mCloseRunnable, 500);
            }else{
                new Handler().postDelayed(retryLocationRunnable, 1000);
            }
        }
    };

    private Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoadingDialog();

            LogPion.w(TAG, "getPnAgreementYN: " + getApp().getUnitInfo().getPnAgreementYN());
            // Only the exact value "N" leads to the agreement screen. Any other value, including
            // "" when the key was missing, opens the main screen.
            if(getApp().getUnitInfo().getAgreementYN().equals("N")){
                AgreementFragment agreementFragment = AgreementFragment.getInstance();
                replaceTransaction(agreementFragment.getClass(), null);
            }else{
                // Push data stored on the application is passed as the main fragment's arguments.
                Bundle bundle = getApp().getPushParseData();
                replaceTransaction(MainFragment.class, bundle);
            }
        }
    };

}
