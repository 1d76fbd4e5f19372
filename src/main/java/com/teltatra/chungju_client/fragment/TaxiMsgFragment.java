/*
 * Shows the chat with a driver and lets the user send canned messages chosen from a spinner. The
 * driver index and name come from the arguments, and when arguments exist, the whole chat list is
 * requested at once. The list fields hold parsed rows that the list adapter displays. The full
 * fetch replaces them, and the incremental fetch appends rows newer than the last row's time.
 * After a message is sent, the list is refreshed either fully or incrementally, and the spinner
 * returns to its first entry. Every request shows a loading dialog that the matching listener
 * dismisses on success or error.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.SpinnerNothingSelectAdapter;
import com.teltatra.chungju_client.adapter.TaxiMsgListAdapter;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 기사에게 메시지를 보내는 화면
 */

public class TaxiMsgFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String TAG = TaxiMsgFragment.class.getName();
    private ListView mListViewSms;
    private Spinner mMsgSpinner;
    private TextView mTextViewSendingMessage;
    /**
     * Holds one map per chat row, keyed by the response field names. The adapter is built on this
     * same list object, so rows must be added to it, not to a replacement list.
     */
    private ArrayList<HashMap<String, String>> mTaxiMsgList;
    private TaxiMsgListAdapter mTaxiMsgListAdapter;
    private ArrayList<String> mMsgSendList;
    private ArrayAdapter<String> mMsgSpinnerAdapter;
    private SpinnerNothingSelectAdapter mSpinnerNothingSelectAdapter;
    private String mMemIdx;
    private String mDriverName;

    public static TaxiMsgFragment getInstance() {

        return new TaxiMsgFragment();
    }

    // 3. 뷰를 그려냅니다.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi_sms, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);
        mTextViewSendingMessage = (TextView) findViewById(R.id.textViewSendingMessage);
        mListViewSms = (ListView) findViewById(R.id.listViewSms);
        mTaxiMsgList = new ArrayList<>();
        mTaxiMsgListAdapter = new TaxiMsgListAdapter(mTaxiMsgList);
        mListViewSms.setAdapter(mTaxiMsgListAdapter);

        mMsgSpinner = (Spinner) findViewById(R.id.spinnerFaq);
        mMsgSpinner.setOnItemSelectedListener(mMsgSendItemSelectedListener);
        // The spinner is wrapped by SpinnerNothingSelectAdapter, which is why the listener treats
        // position 0 as a separate entry from the message array.
        mMsgSendList = new ArrayList<>(Arrays
                .asList(getResources().getStringArray(R.array.taxicall_sms_array)));
        mMsgSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dw, mMsgSendList);
        mMsgSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drow_down_list);
        mSpinnerNothingSelectAdapter = new SpinnerNothingSelectAdapter(getActivity(), mMsgSpinnerAdapter, R.layout.spinner_dw);
        mMsgSpinner.setAdapter(mSpinnerNothingSelectAdapter);

        if (getArguments() != null) {
            // Arguments use the keys "기사순번" and "기사명". The title is set with the driver name as
            // given, with no null check.
            mMemIdx = getArguments().getString("기사순번");
            mDriverName = getArguments().getString("기사명");
            ((TextView) findViewById(R.id.textViewCancelNoticeTitle)).setText(mDriverName + " " + getString(R.string.taxicall_sms));
            // The first fetch happens only when arguments exist. Without them mMemIdx stays null
            // and the list starts empty.
            sendRequestGetMsgListTotal();
        }
    }

    /**
     * 스피너 아이템 선택 리스너
     */
    private AdapterView.OnItemSelectedListener mMsgSendItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
            // Position 0 is skipped, and later positions are offset by one. For example, position
            // 2 selects message array entry 1.
            if (position != 0) {
                mTextViewSendingMessage.setText(mMsgSendList.get(position - 1));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void sendRequestGetMsgListTotal() {
        showLoadingDialog();
        NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_MSG_ALL;
        NetworkData network = new NetworkData(getActivity(),
                this,
                NetworkData.RequestType.POST_PARAM,
                api.getAPIURL());
        // The call index comes from the app object, not from the arguments.
        network.setRequestParams(
                NetworkHelper.ApiParamGetMegListTotal(getApp().getPhoneNumber(), mMemIdx,
                        getApp().getCallIdx()));
        NetworkLoader.getInstance()
                .sendRequest(network, mGetMsgAllInfoNetworkResultListener);
    }

    private NetworkResultListener mGetMsgAllInfoNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData networkData) {
            dismissLoadingDialog();
            // Clearing rather than replacing keeps the list instance the adapter holds, so a full
            // fetch rebuilds the list from scratch.
            if(mTaxiMsgList == null){
                mTaxiMsgList = new ArrayList<>();
            }else{
                mTaxiMsgList.clear();
            }
            // Rows are read from the "채팅정보" array. If it is missing or empty, the list stays empty
            // after the clear.
            JSONArray jsonArray = networkData.getResult().optJSONArray("채팅정보");
            if(jsonArray != null && jsonArray.length() > 0){
                int arraySize = jsonArray.length();
                for(int i = 0 ; i < arraySize ; i++){
                    mTaxiMsgList.add(NetworkHelper.JSONObjectToHashMap(jsonArray.optJSONObject(i)));
                }
            }
            mTaxiMsgListAdapter.notifyDataSetChanged();

            // Jumps to the newest row, which is the last one.
            if (mTaxiMsgList != null && mTaxiMsgList.size() > 0){
                mListViewSms.setSelection(mTaxiMsgList.size()-1);
            }
        }

        @Override
        public void doInBackground(NetworkData networkData) {
            // The response is parsed in onSuccess, on the UI thread, where the adapter's list lives.
        }

        @Override
        public void onError(NetworkData networkData) {
            dismissLoadingDialog();
        }
    };

    /**
     * The last entry supplies the time. With no entry yet, the whole list is asked for instead.
     */
    public void sendRequestGetMsgListNext() {
        // An empty list would make the last-row lookup below throw, so a full fetch is done
        // instead.
        if (mTaxiMsgList.size() == 0) {
            sendRequestGetMsgListTotal();
            return;
        }
        // 제일 마지막 응답받은 값
        String lastTime = mTaxiMsgList.get(mTaxiMsgList.size() - 1).get("시");
        String lastMin = mTaxiMsgList.get(mTaxiMsgList.size() - 1).get("분");
        String lastSecond = mTaxiMsgList.get(mTaxiMsgList.size() - 1).get("초");
        String lastTimeType = mTaxiMsgList.get(mTaxiMsgList.size() - 1).get("시간구분");
        // Turns the 12-hour time into 24-hour hours. AM "12" becomes "00", PM "3" becomes "15",
        // and PM "12" and other AM hours are left as they are.
        if ("AM".equals(lastTimeType)) {
            if ("12".equals(lastTime)) {
                lastTime = "00";
            }
        } else if ("PM".equals(lastTimeType) && !"12".equals(lastTime)) {
            lastTime = "" + (Integer.parseInt(lastTime) + 12);
        }

        showLoadingDialog();
        NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_MSG_NEXT;
        NetworkData network = new NetworkData(getActivity(),
                this,
                NetworkData.RequestType.POST_PARAM,
                api.getAPIURL());
        network.setRequestParams(
                NetworkHelper.ApiParamGetMegListRecent(getApp().getPhoneNumber(), mMemIdx,
                        getApp().getCallIdx(),
                        lastTime + lastMin + lastSecond));

        NetworkLoader.getInstance().sendRequest(network, mGetMsgNextInfoNetworkResultListener);
    }

    private NetworkResultListener mGetMsgNextInfoNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData networkData) {
            dismissLoadingDialog();
            // The list is not cleared here, so newly returned rows are appended after the rows
            // already shown.
            if(mTaxiMsgList == null){
                mTaxiMsgList = new ArrayList<>();
            }
            JSONArray jsonArray = networkData.getResult().optJSONArray("채팅정보");
            if(jsonArray != null && jsonArray.length() > 0){
                int arraySize = jsonArray.length();
                for(int i = 0 ; i < arraySize ; i++){
                    mTaxiMsgList.add(NetworkHelper.JSONObjectToHashMap(jsonArray.optJSONObject(i)));
                }
            }
            mTaxiMsgListAdapter.notifyDataSetChanged();

            if (mTaxiMsgList != null && mTaxiMsgList.size() > 0){
                mListViewSms.setSelection(mTaxiMsgList.size()-1);
            }
        }

        @Override
        public void doInBackground(NetworkData networkData) {
            // The response is parsed in onSuccess, on the UI thread, where the adapter's list lives.
        }

        @Override
        public void onError(NetworkData networkData) {
            dismissLoadingDialog();
        }
    };

    private void sendRequestSendMsg(String sendMsg) {
        showLoadingDialog();
        NetworkStatics.NET_API api = NetworkStatics.NET_API.SEND_MSG;
        NetworkData network = new NetworkData(getActivity(),
                this,
                NetworkData.RequestType.POST_PARAM,
                api.getAPIURL());
        network.setRequestParams(
                NetworkHelper.ApiParamSendMeg(getApp().getPhoneNumber(), mMemIdx,
                        getApp().getCallIdx(), sendMsg));

        NetworkLoader.getInstance()
                .sendRequest(network, mSendMsgNetworkResultListener);
    }

    private NetworkResultListener mSendMsgNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData networkData) {
            dismissLoadingDialog();

            // Picks a full fetch when nothing is loaded yet, and an incremental fetch otherwise.
            if (mTaxiMsgList == null || mTaxiMsgList.size() == 0) {
                sendRequestGetMsgListTotal();
            } else {
                sendRequestGetMsgListNext();
            }
            // Resets the spinner to its first entry, which does not trigger the listener's text
            // update because that skips position 0.
            mMsgSpinner.setSelection(0);
        }

        @Override
        public void doInBackground(NetworkData networkData) {

        }

        @Override
        public void onError(NetworkData networkData) {
            dismissLoadingDialog();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                onBackPressed();
                break;
            case R.id.btnSend:
                String sendMsg = mTextViewSendingMessage.getText().toString();
                // A message is sent only if it is not empty and is not the placeholder text.
                if (!StringUtil.isEmptyString(sendMsg) && !sendMsg.equals(getString(R.string.taxicall_sms_select))) {
                    sendRequestSendMsg(sendMsg);
                    // The text goes back to the placeholder right after the request starts, before
                    // any reply, so a failed send still clears the chosen message.
                    mTextViewSendingMessage.setText(getString(R.string.taxicall_sms_select));
                }
                break;
        }
    }
}
