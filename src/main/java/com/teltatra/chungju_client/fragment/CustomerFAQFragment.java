/*
 * Shows the FAQ screen: a spinner of categories fetched once when the activity is created, and a
 * paged list of questions for the chosen category. Choosing a category clears the list and
 * requests its first page. Scrolling to the last row asks for the next page while mTotalCount
 * exceeds the rows held. mFAQCategoryInfo and mFAQCategoryContent are filled in one loop, so a
 * spinner position indexes the matching category map. mFAQListInfo is cleared and appended to in
 * place for the list adapter, and tapping a row opens the detail fragment with that row's map.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.CustomerFAQListAdapter;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 자주 묻는 질문(FAQ) 화면
 *
 *
 */
public class CustomerFAQFragment extends CommonBaseFragment implements View.OnClickListener {

	private static final String TAG = CustomerFAQFragment.class.getName();

	private ListView mListViewFaq;
	private CustomerFAQListAdapter mCustomerFAQListAdapter;

	private ArrayAdapter<String> mFaqSpinnerAdapter;
	/**
	 * Spinner labels, the "내용" value of each category, kept in the same order as mFAQCategoryInfo
	 * so a spinner position picks the matching category map.
	 */
	private ArrayList<String> mFAQCategoryContent;
	private ArrayList<HashMap<String, String>> mFAQCategoryInfo;
	/**
	 * Rows of the current category; pages are appended, so it holds every page fetched since the
	 * last category change.
	 */
	private ArrayList<HashMap<String, String>> mFAQListInfo;

	private Spinner mSpinnerFaq;
	private TextView mTextViewSpinner;
	/**
	 * Category code sent with each list request; while it is empty sendRequestGetFAQListInfo sends
	 * nothing, so no list is fetched before a category is selected.
	 */
	private String mCategorySelectedCode = "";

	/**
	 * Total rows the server reports for the category, read from "tCount"; 0 when missing or not a
	 * number, which stops scroll paging.
	 */
	private int mTotalCount = 0;
	/**
	 * Last page number sent; stays 0 while only the first, page-less request has been made.
	 */
	private int mCurrnetPage = 0;
	/**
	 * Set while a list request is outstanding so that repeated onScroll calls at the list end
	 * start only one request.
	 */
	private boolean isLoading = false;

	public static CustomerFAQFragment getInstance() {
		return new CustomerFAQFragment();
	}

	/**
	 * 실제 필요한 리소스 할당(initilize)하는 영역이 아니고 Fragment 생성된 후 layout을 확장(inflate)하는 영역이다
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_customer_center_faq, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById(R.id.btnClose).setOnClickListener(this);

		mFAQCategoryInfo = new ArrayList<HashMap<String,String>>();
		mFAQListInfo = new ArrayList<HashMap<String,String>>();

		mTextViewSpinner = (TextView) findViewById(R.id.textViewSpinner);
		mSpinnerFaq = (Spinner) findViewById(R.id.spinnerFaq);
		mSpinnerFaq.setOnItemSelectedListener(mSpinnerItemSelectedListener);

		mFAQCategoryContent = new ArrayList<String>();
		mFaqSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dw, mFAQCategoryContent);
		mFaqSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drow_down_list);
		mSpinnerFaq.setAdapter(mFaqSpinnerAdapter);

		mListViewFaq = (ListView) findViewById(R.id.listViewFaq);
		// The adapter is built on mFAQListInfo; the listeners below clear or append to that list
		// and then call notifyDataSetChanged.
		mCustomerFAQListAdapter = new CustomerFAQListAdapter(mFAQListInfo);
		mListViewFaq.setAdapter(mCustomerFAQListAdapter);
		mListViewFaq.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// True when the last row is visible and rows remain on the server, e.g. first
				// visible 4 plus 6 visible equals 10 total, with mTotalCount 25 > 10 held, so the
				// next page is requested.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && (mTotalCount > mFAQListInfo.size())) {

					// onScroll fires again and again while the end stays visible; the flag lets
					// only the first of those calls send a request.
					if (isLoading == false) {
						isLoading = true;
						sendRequestGetFAQListInfo();
					}
				}
			}
		});

		mListViewFaq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomerFAQListAdapter adapter = (CustomerFAQListAdapter) parent.getAdapter();
				HashMap<String, String> item = adapter.getItem(position);
				// A null or empty row opens nothing; otherwise the row map goes into the bundle
				// under FAQ_DATA_ITEM for CustomerFAQDetailFragment.
				if (item != null && item.size() > 0) {

					Bundle bundle = new Bundle();
					bundle.putSerializable("FAQ_DATA_ITEM", item);
					addTransaction(CustomerFAQDetailFragment.class, bundle);
				}
			}
		});

		// Only the categories are requested here; the list is requested from onItemSelected once a
		// category is selected on the spinner.
		sendRequestGetFAQCategoryInfo();
	}

	private AdapterView.OnItemSelectedListener mSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// position indexes mFAQCategoryInfo directly, which relies on the spinner labels being
			// built in the same loop and order; with no categories loaded nothing happens.
			if ((mFAQCategoryInfo != null) && (mFAQCategoryInfo.size() != 0)) {

				mTextViewSpinner.setText(mFAQCategoryInfo.get(position).get("내용"));
				mCategorySelectedCode = mFAQCategoryInfo.get(position).get("분류코드");

				// 분류가 바뀌면 첫 페이지부터 다시 조회
				mCurrnetPage = 0;
				// The emptied list lets sendRequestGetFAQListInfo pass its first guard and build
				// the page-less first-page request.
				mFAQListInfo.clear();
				sendRequestGetFAQListInfo();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * FAQ 분류 가져오기
	 *
	 */
	private void sendRequestGetFAQCategoryInfo() {

		showLoadingDialog();

		// Posts the phone number to the category API; the reply goes to
		// mGetFAQCategoryInfoNetworkResultListener.
		NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_FAQ_CATEGORY_INFO;
		NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
		data.setRequestParams(NetworkHelper.ApiParamGetFAQCategoryInfo(getApp().getPhoneNumber())); //전화번호
		NetworkLoader.getInstance().sendRequest(data, mGetFAQCategoryInfoNetworkResultListener);
	}

	private NetworkResultListener mGetFAQCategoryInfoNetworkResultListener = new NetworkResultListener() {

		@Override
		public void onSuccess(NetworkData result) {
			dismissLoadingDialog();

			// The category lists are filled in doInBackground; this only tells the spinner to
			// redraw from mFAQCategoryContent.
			mFaqSpinnerAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(NetworkData result) {
			dismissLoadingDialog();
		}

		@Override
		public void doInBackground(NetworkData result) {

			// Category maps are rebuilt from scratch for each reply, so their positions start at 0
			// again.
			if (mFAQCategoryInfo == null) {
				mFAQCategoryInfo = new ArrayList<HashMap<String, String>>();
			} else {
				mFAQCategoryInfo.clear();
			}

			JSONObject responseJSONObject = result.getResult();
			JSONArray jsonArray = responseJSONObject.optJSONArray("분류");
			if (jsonArray != null && jsonArray.length() > 0) {

				int size = jsonArray.length();
				// get(loop) returns the map just added only because mFAQCategoryInfo was emptied
				// first.
				for (int loop = 0; loop < size; loop++) {
					mFAQCategoryInfo.add(NetworkHelper.JSONObjectToHashMap(jsonArray.optJSONObject(loop)));
					mFAQCategoryContent.add(mFAQCategoryInfo.get(loop).get("내용"));
				}
			}
		}
	};

	/**
	 * FAQ 목록 가져오기
	 *
	 */
	private void sendRequestGetFAQListInfo() {

		// Stops once every row is held, e.g. 25 of tCount 25; an empty list always passes, so the
		// first page is fetched even before tCount is known.
		if ((mFAQListInfo != null) && (mFAQListInfo.size() != 0) && (mFAQListInfo.size() >= mTotalCount)) {
			return;
		}

		if (StringUtil.isEmptyString(mCategorySelectedCode)) {
			return;
		}

		showLoadingDialog();
		// Set here as well, so the request started from onItemSelected also blocks
		// scroll-triggered requests until a reply arrives.
		isLoading = true;

		NetworkStatics.NET_API api = NetworkStatics.NET_API.GET_FAQ_LIST_INFO;

		// The first request omits the page; later ones pre-increment mCurrnetPage, so the second
		// request sends "1" and the third "2".
		JSONObject params = (mFAQListInfo.size() == 0) ?
				          NetworkHelper.ApiParamGetFAQListlInfo(getApp().getPhoneNumber(), mCategorySelectedCode) :
				          NetworkHelper.ApiParamGetFAQListlInfo(getApp().getPhoneNumber(), mCategorySelectedCode, ++mCurrnetPage +"");

		NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
		data.setRequestParams(params);
		NetworkLoader.getInstance().sendRequest(data, mGetFAQListInfoNetworkResultListener);
	}

	private NetworkResultListener mGetFAQListInfoNetworkResultListener = new NetworkResultListener() {

		@Override
		public void onSuccess(NetworkData result) {
			dismissLoadingDialog();
			// Cleared before parsing so the next scroll to the end can request another page.
			isLoading = false;

			if (mFAQListInfo == null) {
				mFAQListInfo = new ArrayList<HashMap<String, String>>();
			}

			JSONObject resultJSONObject = result.getResult();
			// optString gives an empty string when "tCount" is absent, which parseInt rejects,
			// leaving mTotalCount at 0.
			String totalCount = resultJSONObject.optString("tCount");
			try {
				mTotalCount = Integer.parseInt(totalCount);
			} catch (NumberFormatException e) {
				mTotalCount = 0;
			}

			JSONArray jsonArray = resultJSONObject.optJSONArray("리스트");
			// Rows are appended after those of earlier pages, so the list grows page by page.
			if (jsonArray != null && jsonArray.length() > 0) {
				int size = jsonArray.length();
				for (int loop = 0; loop < size; loop++) {
					JSONObject jsonObject = jsonArray.optJSONObject(loop);
					mFAQListInfo.add(NetworkHelper.JSONObjectToHashMap(jsonObject));
				}
			}
			mCustomerFAQListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(NetworkData result) {
			dismissLoadingDialog();
			isLoading = false;
			// Undoes the pre-increment from sendRequestGetFAQListInfo so the next scroll retries
			// the same page; the first request never incremented, hence the check against 0.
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				onBackPressed();
				break;

			default:
				break;
		}
	}
}
