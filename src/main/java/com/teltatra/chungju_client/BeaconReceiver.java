/*
 * Reports nearby beacons to the server once per beacon and keeps doing so until one report
 * succeeds. On a broadcast with the beacon action, it reads the Beacon extra and compares its
 * serial number with the last serial stored in preferences. It sends a GET request with the phone
 * number, the serial and a '|'-joined dump of the beacon, unless the same serial was already
 * reported with a success result. The receiver and its listener share the two preference keys for
 * the stored serial and the success flag: the listener sets the flag, and the receiver reads it or
 * resets it. On an error response the listener opens a result dialog.
 */
package com.teltatra.chungju_client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltatra.chungju_client.dialog.SafeSmsResultDialogActivity;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.JavaTaxiPreference;
import com.teltatra.chungju_client.util.LogPion;
import com.solvano.ble.sdk.data.Beacon;

import org.json.JSONException;

public class BeaconReceiver extends BroadcastReceiver {

    private final String TAG = BeaconReceiver.class.getName();

    /**
     * Assigned on every onReceive and read later by BeaconNetworkListener callbacks, so it must be
     * set before any request is sent.
     */
    private JavaTaxiApplication application;
    private JavaTaxiPreference preference;

    private class BeaconNetworkListener extends NetworkResultListener {

        @Override
        public void doInBackground(NetworkData response) {

        }

        @Override
        public void onSuccess(NetworkData response) {
            try {
                // The flag is set only when "success" exists and equals 0, so any other reply
                // leaves it false and the next broadcast of the same beacon resends. If reading
                // "message" then throws, the flag has already been stored.
                if(response.getResult().has("success")
                        && response.getResult().getInt("success") == 0) {
                    application.getPreference().setBoolean("USER_SECURE_SMS_SENDING_RESULT", true);
                }

                LogPion.TraceLog(String.format("%s:: Call Result # Success # %s", TAG
                        , response.getResult().getString("message")));

            } catch (Exception e) {
            }
        }

        @Override
        public void onError(NetworkData response) {
            try {
                // A missing "message" throws JSONException before the dialog opens, so neither the
                // dialog nor the trace log happens; only the error log does.
                showSmsResultDialog(response.getResult().getString("message"));
                LogPion.TraceLog(String.format("%s:: Call Result # Error # %s", TAG
                        , response.getResult().getString("message")));
            } catch (JSONException e) {
                LogPion.e(TAG, "onError: " + e.getMessage());
            }
        }

        private void showSmsResultDialog(String result) {
            Intent intent = new Intent(application, SafeSmsResultDialogActivity.class) ;
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The activity is started from the application context rather than an activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("USER_SECURE_RECEIVED_MSG", result);
            application.startActivity(intent);
        }
    }

    private final String BEACON_ACTION = "agent.action.teltatra";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogPion.e(TAG, "비콘에서 정보를 읽는다");

        // This must run before any request, because the listener reads the application field when
        // the response arrives.
        application = (JavaTaxiApplication)context.getApplicationContext();
        preference = application.getPreference();

        String lastSavedSerialNumber = preference.getString("USER_SECURE_RECEIVER_BEACON_ID", "");
        LogPion.TraceLog(String.format("%s:: storedBeaconId = %s", TAG, lastSavedSerialNumber));

        String action = intent.getAction();

        // 비콘 방송 액션이 아닌 경우 무시한다.
        if(!BEACON_ACTION.equals(action)) return;

        // The Beacon parcelable is expected under the "teltatra_beacon" extra.
        Beacon beacon = intent.getExtras().getParcelable("teltatra_beacon");
        String currentSerialNumber = beacon.getSerialNumber();

        // 이전 비콘 시리얼번호와 방송된 비콘에 대한 시리얼번호가 다른 경우
        // SMS 전송 결과를 초기화시킨다
        if(!lastSavedSerialNumber.equals(currentSerialNumber)) {
            // A new serial clears the earlier beacon's success, so the check below cannot skip it.
            application.getPreference().setBoolean("USER_SECURE_SMS_SENDING_RESULT", false);
        }

        boolean isSMSSendSuccess = preference.getBoolean("USER_SECURE_SMS_SENDING_RESULT", false);

        // Example: stored "A" with flag true and broadcast "A" skips the request. Broadcast "B"
        // resets the flag and sends. Stored "A" with flag false resends "A".
        if(!lastSavedSerialNumber.equals(currentSerialNumber) || !isSMSSendSuccess) {

            LogPion.TraceLog(String.format("%s:: CallAPI ===>> PhoneNumber : [%s] - BeaconSerial : [%s] - Beacon Data : [%s]"
                    , TAG, application.getPhoneNumber(), currentSerialNumber, beaconToString(beacon)));

            // The serial is saved before the request, so after a failed request the flag stays
            // false and the next broadcast of this beacon retries.
            preference.setString("USER_SECURE_RECEIVER_BEACON_ID", currentSerialNumber);

            NetworkStatics.NET_API api = NetworkStatics.NET_API.SEND_BEACON_DATA;
            NetworkData data = new NetworkData(application.getApplicationContext(), null,
                    NetworkData.RequestType.GET, api.getAPIURL());

            data.setRequestParams(NetworkHelper.ApiParamSendBeaconData(application.getPhoneNumber()
                    , currentSerialNumber, beaconToString(beacon)));

            NetworkLoader.getInstance().sendRequest(data, new BeaconNetworkListener());
        } else {
            LogPion.TraceLog(String.format("%s:: Skipped ##### PhoneNumber : [%s] - BeaconSerial : [%s] - Beacon Data : [%s]"
                    , TAG, application.getPhoneNumber(), currentSerialNumber, beaconToString(beacon)));
        }

    }

    /**
     * Beacon 정보를 '|' 구분자로 묶는다.
     * (맥주소, 디바이스 이름, 시리얼넘버, uuid, 메이져, 마이너, 측정파워, rssi, 배터리, 온도, 거리)
     */
    private String beaconToString(Beacon beacon) {
        // String concatenation renders a null field as "null", so the field count stays fixed.
        return beacon.getMacAddress() + "|" + beacon.getDeviceName() + "|" + beacon.getSerialNumber()
                + "|" + beacon.getProximityUUID() + "|" + beacon.getMajor() + "|" + beacon.getMinor()
                + "|" + beacon.getMeasuredPower() + "|" + beacon.getRssi() + "|" + beacon.getBattery()
                + "|" + beacon.getTemperature() + "|" +  beacon.getDistance();
    }
}
