/*
 * Shows the user's 1:1 inquiries as a paged list, with buttons to open the detail and write
 * screens. Pages are requested when the list is first set up and when the last row scrolls into
 * view while mTotalCount exceeds the rows held. Each time the fragment is shown after being
 * hidden, the list is requested again from the first page. mRequestData records the newest
 * request, so a reply to an older one, such as a page still in flight when the list is reset, is
 * ignored and adds no rows to the new list.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.CustomerOneByOneListAdapter;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1:1 문의
 *
 *
 */
public class CustomerOneByOneFragment extends CommonBaseFragment implements View.OnClickListener {
	private static final String TAG = CustomerOneByOneFragment.class.getName();

	private ListView mListViewOneByOne;
	private CustomerOneByOneListAdapter mCustomerOneByOneListAdapter;

	/**
	 * Rows shared with mCustomerOneByOneListAdapter; each page's rows are appended, and
	 * onHiddenChanged empties it.
	 */
	private ArrayList<HashMap<String, String>> mOneByOneListInfo;

	private int mTotalCount = 0;
	/**
	 * Last page number sent; the first request sends none and the next sends "1".
	 */
	private int mCurrnetPage = 0;
	private boolean isLoading = false;
	/**
	 * The request whose response the list takes; responses to earlier requests are dropped.
	 */
	private volatile NetworkData mRequestData;

	public static CustomerOneByOneFragment getInstance() {
		return new CustomerOneByOneFragment();
	}

	/**
	 * 실제 필요한 리소스 할당(initilize)하는 영역이 아니고 Fragment 생성된 후 layout을 확장(inflate)하는 영역이다
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_customer_center_onebyone, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnMakeOneByOne).setOnClickListener(this);

		mListViewOneByOne = (ListView) findViewById(R.id.listViewOneByOne);
		mOneByOneListInfo = new ArrayList<HashMap<String, String>>();
		mCustomerOneByOneListAdapter = new CustomerOneByOneListAdapter(mOneByOneListInfo);
		mListViewOneByOne.setAdapter(mCustomerOneByOneListAdapter);
		mListViewOneByOne.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Fires when the last row is visible and the server reported more rows than are
				// held, e.g. 20 held of tCount 35; isLoading then keeps later onScroll calls from
				// sending a second request.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && (mTotalCount > mOneByOneListInfo.size())) {

					if (isLoading == false) {
						isLoading = true;
						sendRequestGetOneByOneListInfo();
					}
				}
			}
		});

		mListViewOneByOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomerOneByOneListAdapter adapter = (CustomerOneByOneListAdapter) parent.getAdapter();
				HashMap<String, String> item = adapter.getItem(position);
				if (item != null && item.size() > 0) {

					Bundle bundle = new Bundle();
					bundle.putSerializable("ONEBYONE_DATA_ITEM", item);
					addTransaction(CustomerOneByOneDetailFragment.class, bundle);
				}
			}
		});

		sendRequestGetOneByOneListInfo();
	}

	/**
	 * 1:1 문의 목록 가져오기
	 *
	 */
	private void sendRequestGetOneByOneListInfo() {

		// Once every row is held, e.g. 35 of 35, nothing is sent; an empty list always passes,
		// which the reset in onHiddenChanged relies on.
		if ((mOneByOneListInfo != null) && (mOneByOneListInfo.size() != 0) && (mOneByOneListInfo.size() >= mTotalCount)) {
			return;
		}

		showLoadingDialog();
		isLoading = true;

		NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_ONEBYONE_LIST_INFO;

		// The first request omits the page; later ones pre-increment mCurrnetPage, so pages go
		// page-less, then "1", then "2".
		JSONObject params = (mOneByOneListInfo.size() == 0) ?
				NetworkHelper.ApiParamGetOneByOneListlInfo(getApp().getPhoneNumber()) :
				NetworkHelper.ApiParamGetOneByOneListlInfo(getApp().getPhoneNumber(), ++mCurrnetPage +"");

		NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
		data.setRequestParams(params);
		// Stored before sending so the reply can be matched by identity against the newest
		// request.
		mRequestData = data;
		NetworkLoader.getInstance().sendRequest(data, mGetOneByOneListNetworkResultListener);
	}

	private NetworkResultListener mGetOneByOneListNetworkResultListener = new NetworkResultListener() {

		@Override
		public void onSuccess(NetworkData result) {
			dismissLoadingDialog();
			// A reply to any request but the newest is dropped without touching isLoading, which
			// then belongs to the newer request.
			if (result != mRequestData) {
				return;
			}
			isLoading = false;

			if (mOneByOneListInfo == null) {
				mOneByOneListInfo = new ArrayList<HashMap<String, String>>();
			}

			JSONObject resultJSONObject = result.getResult();
			// A missing or non-numeric "tCount" leaves mTotalCount at 0, which stops further
			// scroll requests.
			String totalCount = resultJSONObject.optString("tCount");
			try {
				mTotalCount = Integer.parseInt(totalCount);
			} catch (NumberFormatException e) {
				mTotalCount = 0;
			}

			JSONArray jsonArray = resultJSONObject.optJSONArray("리스트");
			if (jsonArray != null && jsonArray.length() > 0) {
				int size = jsonArray.length();
				for (int loop = 0; loop < size; loop++) {
					JSONObject jsonObject = jsonArray.optJSONObject(loop);
					mOneByOneListInfo.add(NetworkHelper.JSONObjectToHashMap(jsonObject));
				}
			}
			mCustomerOneByOneListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(NetworkData result) {
			dismissLoadingDialog();
			if (result != mRequestData) {
				return;
			}
			isLoading = false;
			// Undoes the pre-increment so the next scroll asks for the same page again.
			if (mCurrnetPage > 0) {
				mCurrnetPage--;
			}
		}

		@Override
		public void doInBackground(NetworkData result) {
			// The response is parsed in onSuccess, on the UI thread, where the adapter's list lives.
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Each time the fragment is shown again, paging is reset and the list is fetched anew
			// from the first page; mRequestData then points at that new request, so a reply to a
			// page still in flight is dropped.
			mTotalCount = 0;
			mCurrnetPage = 0;
			mOneByOneListInfo.clear();
			// Redraws the now empty list at once instead of keeping old rows until the reply
			// arrives.
			mCustomerOneByOneListAdapter.notifyDataSetChanged();
			sendRequestGetOneByOneListInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				onBackPressed();
				break;

			case R.id.btnMakeOneByOne:
				// Opens the write screen with no arguments.
				addTransaction(CustomerOneByOneWriteFragment.class);
				break;

			default:
				break;
		}
	}
}
