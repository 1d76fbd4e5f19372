/*
 * Lets the user write a one-to-one inquiry: it fetches a category list from the server, shows it
 * in a spinner, and posts the chosen category code with the typed text. onActivityCreated builds
 * the views and adapters and then starts the category request. That request's listener fills two
 * parallel lists and preselects the first category, and the spinner listener changes the selection
 * when the user picks another row. The save button checks the code and the text before posting,
 * and the success dialog leaves the screen.
 */
package com.teltatra.chungju_client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.SpinnerNothingSelectAdapter;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerOneByOneWriteFragment extends CommonBaseFragment implements View.OnClickListener
{
	private static final String TAG = CustomerOneByOneWriteFragment.class.getName();

	private Spinner mSpinnerFaq;
	private TextView mTextViewSpinner;
	private EditText mEditTextWrite;

	/**
	 * One map per category, in response order; index i here matches index i of
	 * mOneByOneCategoryContent and spinner position i + 1.
	 */
	private ArrayList<HashMap<String, String>> mOneByOneCategoryInfo;
	/**
	 * Spinner labels, each the "내용" value of the same-index map; the ArrayAdapter is built on this
	 * list, so the listener edits it in place and then calls notifyDataSetChanged.
	 */
	private ArrayList<String> mOneByOneCategoryContent;
	/**
	 * Code sent with the post; empty until categories load or one is picked, and
	 * sendRequestPostOneByOne refuses to send while it is empty.
	 */
	private String mCategorySelectedCode = "";
	private boolean isModify = false;

	private ArrayAdapter<String> mOneByOneSpinnerAdapter;
	private SpinnerNothingSelectAdapter mSpinnerNothingSelectAdapter;

	public static CustomerOneByOneWriteFragment getInstance(){ return new CustomerOneByOneWriteFragment(); }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_customer_center_onebyone_write, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnSaveOneByOne).setOnClickListener(this);

		mOneByOneCategoryInfo = new ArrayList<>();
		mTextViewSpinner = (TextView) findViewById(R.id.textViewSpinner);
		mEditTextWrite = (EditText) findViewById(R.id.editTextWrite);
		mSpinnerFaq = (Spinner) findViewById(R.id.spinnerOneByOne);
		mSpinnerFaq.setOnItemSelectedListener(mSpinnerItemSelectedListener);

		mOneByOneCategoryContent = new ArrayList<>();
		mOneByOneSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dw, mOneByOneCategoryContent);
		mOneByOneSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drow_down_list);
		// The array adapter is wrapped rather than set directly, which gives the spinner the
		// placeholder row at position 0 that the item listener skips.
		mSpinnerNothingSelectAdapter = new SpinnerNothingSelectAdapter(getActivity(), mOneByOneSpinnerAdapter, R.layout.spinner_dw);
		mSpinnerFaq.setAdapter(mSpinnerNothingSelectAdapter);

		// Runs last, after both lists and adapters exist, because the success listener clears and
		// fills them.
		sendRequestGetOneByOneCategoryInfo();
	}

	private AdapterView.OnItemSelectedListener mSpinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
			// Position 0 is the "nothing selected" placeholder row
			if (position == 0)
				return;

			if (mOneByOneCategoryInfo == null || mOneByOneCategoryInfo.size() == 0)
				return;

			// The category list has no placeholder, so the spinner position is shifted down by
			// one: picking position 3 reads category index 2.
			mTextViewSpinner.setText(mOneByOneCategoryInfo.get(position - 1).get("내용"));
			mCategorySelectedCode = mOneByOneCategoryInfo.get(position - 1).get("분류코드");
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {    }
	};

	private NetworkResultListener mGetOneByOneCategoryInfoNetworkResultListener = new NetworkResultListener() {
		@Override
		public void onSuccess(NetworkData result) {
			dismissLoadingDialog();
			// Both lists are emptied first so that a repeated response replaces the categories
			// instead of adding to them.
			if (mOneByOneCategoryInfo == null)
				mOneByOneCategoryInfo = new ArrayList<>();
			else
				mOneByOneCategoryInfo.clear();
			mOneByOneCategoryContent.clear();

			JSONObject jsonResult = result.getResult();

			// A missing or empty "분류" array leaves both lists empty, and mCategorySelectedCode
			// keeps its previous value.
			JSONArray jsonNoticeList = jsonResult.optJSONArray("분류");
			if (jsonNoticeList != null && jsonNoticeList.length() > 0) {
				int count = jsonNoticeList.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonNotice = jsonNoticeList.optJSONObject(i);
					mOneByOneCategoryInfo.add(NetworkHelper.JSONObjectToHashMap(jsonNotice));
					// get(i) reads the map just added, since the list was cleared above and each
					// loop step adds exactly one entry.
					mOneByOneCategoryContent.add(mOneByOneCategoryInfo.get(i).get("내용"));
				}
			}
			LogPion.TraceLog(TAG + "mGetFAQCategoryInfoNetworkResultListener : " + mOneByOneCategoryInfo);

			mOneByOneSpinnerAdapter.notifyDataSetChanged();

			// The first category is preselected, so a post can be sent without touching the
			// spinner.
			if (mOneByOneCategoryInfo != null && mOneByOneCategoryInfo.size() != 0) {
				mTextViewSpinner.setText(mOneByOneCategoryInfo.get(0).get("내용"));
				mCategorySelectedCode = mOneByOneCategoryInfo.get(0).get("분류코드");
			}
		}

		@Override
		public void onError(NetworkData result) {
			// The lists and code are left as they were, so after an initial failure the code stays
			// empty and saving only shows the category prompt.
			dismissLoadingDialog();
		}

		@Override
		public void doInBackground(NetworkData result) {
			// The response is parsed in onSuccess, on the UI thread, where the spinner's lists live.
		}
	};

	private NetworkResultListener mPostOneByOneNetworkResultListener = new NetworkResultListener() {
		@Override
		public void onSuccess(NetworkData result) {
			dismissLoadingDialog();

			// The screen is left only from the dialog's button, through onBackPressed.
			showAlertDialog(getString(R.string.taxicall_notice),
					getString(R.string.taxicall_onebyone_content_success),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							onBackPressed();
						}
					}
			);
		}

		@Override
		public void onError(NetworkData result) {
			dismissLoadingDialog();
		}

		@Override
		public void doInBackground(NetworkData result) {
		}
	};

	private void sendRequestGetOneByOneCategoryInfo() {
		showLoadingDialog();

		NetworkStatics.NET_API postAPI = NetworkStatics.NET_API.GET_ONEBYONE_CATEGORY_INFO;
		NetworkData networkData = new NetworkData(getActivity(), this,
				NetworkData.RequestType.POST_PARAM, postAPI.getAPIURL());

		JSONObject nHistoryRequestParams = NetworkHelper.ApiParamGetOneByOneCategoryInfo(
				getApp().getPhoneNumber());
		networkData.setRequestParams(nHistoryRequestParams);
		NetworkLoader.getInstance().sendRequest(networkData, mGetOneByOneCategoryInfoNetworkResultListener);
	}

	private void sendRequestPostOneByOne() {
		// A missing category is reported before empty text, and either check returns before the
		// loading dialog appears, so no request goes out.
		if (StringUtil.isEmptyString(mCategorySelectedCode)) {
			showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_onebyone_spinner_text));
			return;
		}

		String content = mEditTextWrite.getText().toString();
		if (StringUtil.isEmptyString(content)) {
			showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_onebyone_content_text));
			return;
		}

		showLoadingDialog();

		NetworkStatics.NET_API postAPI = NetworkStatics.NET_API.REQUEST_ONEBYONE_POST;
		NetworkData networkData = new NetworkData(getActivity(), this,
				NetworkData.RequestType.POST_PARAM, postAPI.getAPIURL());

		// Carries the app's phone number, the chosen category code and the text as typed, without
		// trimming.
		JSONObject nPostOneByOneParams = NetworkHelper.ApiParamPostOneByOne(
				getApp().getPhoneNumber(), mCategorySelectedCode, content);
		networkData.setRequestParams(nPostOneByOneParams);
		NetworkLoader.getInstance().sendRequest(networkData, mPostOneByOneNetworkResultListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnClose:
				onBackPressed();
				break;
			case R.id.btnSaveOneByOne:
				sendRequestPostOneByOne();
				break;
		}
	}
}
