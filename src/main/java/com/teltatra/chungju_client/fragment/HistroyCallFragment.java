/*
 * Shows the user's past calls as a list that loads further pages from the server as the user
 * scrolls to its end. sendRequestGetHistoryCall asks for page 1 when the list is empty and for the
 * next page otherwise. The success listener then appends the rows, updates the total count and
 * refreshes the adapter. The scroll listener, the request method and the callbacks share
 * mHistoryCallInfo, mTotalCount, mCurrnetPage and isLoading, and these stop duplicate or needless
 * requests. Tapping a row opens MainFragment with that row's data.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.HistoryCallListAdapter;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.LogPion;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 호출이력
 */
public class HistroyCallFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String TAG = HistroyCallFragment.class.getName();

    private TextView tv_History_msg;
    private ListView mListViewHistroyCall;
    private HistoryCallListAdapter mHistoryCallListAdapter;
    /**
     * Rows shown by the list; the adapter is given this same list, so the callbacks add to it in
     * place and then call notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> mHistoryCallInfo;

    /**
     * Entry total from the response's "tCount"; it is 0 before the first response or when that
     * value is not a number, and further pages are asked for only while it exceeds the rows held.
     */
    private int mTotalCount = 0;
    /**
     * Page last asked for: 1 on the first request, one more on each later request, and one less
     * after a failure.
     */
    private int mCurrnetPage = 0;

    /**
     * Set when a request is sent and cleared in its callback, so repeated scroll events at the
     * list end send only one request.
     */
    private boolean isLoading = false;

    public static HistroyCallFragment getInstance() {
        return new HistroyCallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_call, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btnClose).setOnClickListener(this);

        mListViewHistroyCall = (ListView) findViewById(R.id.listViewHistroyCall);
        tv_History_msg = (TextView) findViewById(R.id.tv_History_msg);

        mHistoryCallInfo = new ArrayList<>();
        mHistoryCallListAdapter = new HistoryCallListAdapter(mHistoryCallInfo);
        mListViewHistroyCall.setAdapter(mHistoryCallListAdapter);

        mListViewHistroyCall.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                final int lastItem = firstVisibleItem + visibleItemCount;
                // With rows 20 to 29 on screen and 30 rows in the adapter, 20 + 10 equals 30, so
                // the end is visible; an empty list also gives 0 == 0, but then mTotalCount is 0
                // too and nothing is asked.
                if(lastItem == totalItemCount) {
                    if (mTotalCount > mHistoryCallInfo.size()) {
                        if (!isLoading) {
                            isLoading = true;
                            sendRequestGetHistoryCall();
                        }
                    }
                }
            }
        });

        mListViewHistroyCall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle args = new Bundle();
                args.putBoolean("IS_DRIECT", true);
                // The tapped row's map is passed to MainFragment under "DIRECT_INFO", together
                // with "IS_DRIECT" set to true.
                args.putSerializable("DIRECT_INFO", (HashMap<String, String>)adapterView.getAdapter().getItem(position));
                LogPion.w(TAG, "getItem: " + adapterView.getAdapter().getItem(position));

                addTransaction(MainFragment.class, args);
            }
        });

        sendRequestGetHistoryCall();
    }

    private NetworkResultListener mGetHistoryCallInfoNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();
            // A page-1 response replaces the list, so a first load never keeps earlier rows; any
            // later page is appended.
            if (mHistoryCallInfo == null)
                mHistoryCallInfo = new ArrayList<>();
            else if (mCurrnetPage == 1)
                mHistoryCallInfo.clear();

            JSONObject jsonResult = result.getResult();
            LogPion.w(TAG, "his obj: "+jsonResult);

            // Read on every page; a missing or non-numeric value becomes 0, which stops further
            // page requests.
            String tCount = jsonResult.optString("tCount");
            try {
                mTotalCount = Integer.parseInt(tCount);
            } catch (NumberFormatException e) {
                mTotalCount = 0;
            }
            JSONArray historyCallList = jsonResult.optJSONArray("이용정보");
            if (historyCallList != null && historyCallList.length() > 0) {
                int count = historyCallList.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonHistory = historyCallList.optJSONObject(i);
                    mHistoryCallInfo.add(NetworkHelper.JSONObjectToHashMap(jsonHistory));
                }
            }
            LogPion.w(TAG, "his mHistoryCallInfo: "+mHistoryCallInfo);

            // The message view is hidden only when rows exist; with none, it shows the no-history
            // text.
            if(mHistoryCallInfo != null && mHistoryCallInfo.size() != 0) {
                tv_History_msg.setVisibility(View.GONE);
            } else {
                tv_History_msg.setText("콜 이력이 없습니다.");
            }

            // Cleared only after the new rows are in, so the scroll listener compares mTotalCount
            // against the updated size.
            isLoading = false;
            mHistoryCallListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(NetworkData result) {
            dismissLoadingDialog();
            isLoading = false;
            // Lets a retry ask for the same page: a failed page 2 drops this to 1 and the next
            // request raises it to 2 again, while a failed first page drops it to 0, which the
            // next request resets to 1.
            mCurrnetPage--;
        }

        @Override
        public void doInBackground(NetworkData result) {
            // The response is parsed in onSuccess, on the UI thread, where the adapter's list lives.
        }
    };

    private void sendRequestGetHistoryCall() {

        // Once rows exist, nothing more is asked when the list already holds mTotalCount or more,
        // for example 30 rows against a total of 30.
        if (mHistoryCallInfo != null && mHistoryCallInfo.size() != 0) {
            if (mHistoryCallInfo.size() >= mTotalCount)
                return;
        }

        showLoadingDialog();
        isLoading = true;

        JSONObject nHistoryRequestParams;

        NetworkStatics.NET_API getAPI = NetworkStatics.NET_API.GET_HISTORTY_CALL_INFO;

        // An empty list means a first load, sent without a page argument; otherwise the page
        // number is sent as a string.
        if (mHistoryCallInfo.size() == 0) {
            mCurrnetPage = 1;
            nHistoryRequestParams = NetworkHelper.ApiParamGetHistoryCallInfo(getApp().getPhoneNumber());
        } else {
            ++mCurrnetPage;
            nHistoryRequestParams = NetworkHelper.ApiParamGetHistoryCallInfo(getApp().getPhoneNumber(),
                    mCurrnetPage+"");
        }

        NetworkData networkData = new NetworkData(getActivity(), HistroyCallFragment.this,
                NetworkData.RequestType.POST_PARAM, getAPI.getAPIURL());
        networkData.setRequestParams(nHistoryRequestParams);
        NetworkLoader.getInstance().sendRequest(networkData, mGetHistoryCallInfoNetworkResultListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                onBackPressed();
                break;
        }
    }
}
