/*
 * Cancellation notice: on creation it clears the call index and user position held on the
 * application and requests the cancel reason for the stored phone number. The reply fills three
 * labels: who cancelled, the reason, and a from-whom message chosen by comparing the canceller
 * with one fixed value. Back presses and both buttons return toward the main screen, and the route
 * depends on how many fragments are stacked.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.StringUtil;

import org.json.JSONObject;

/**
 * 취소 화면 프래그먼트
 */
public class TaxiCancelFragment extends CommonBaseFragment implements View.OnClickListener {

	private static final String TAG = TaxiCancelFragment.class.getCanonicalName();

	public static TaxiCancelFragment getInstance() {
		return new TaxiCancelFragment();
	}

	private TextView mTextViewFromWhom;
	private TextView mTextViewUserPosition;
	/**
	 * Detail label, written only from the network reply.
	 */
	private TextView mTextViewReasonDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_taxi_cancel_notice, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);

		mTextViewFromWhom = (TextView) findViewById(R.id.textViewFromWhom);
		mTextViewUserPosition = (TextView) findViewById(R.id.textViewUserPosition);
		mTextViewReasonDetail = (TextView) findViewById(R.id.textViewReasonDetail);

		// The call state on the application is reset before the request, regardless of whether it
		// later succeeds.
		getApp().setCallIdx("");
		getApp().setUserPosition(null);
		sendRequestGetCancelReason();
	}

	private void sendRequestGetCancelReason() {

		// The loading dialog is dismissed in both `onSuccess` and `onError`.
		showLoadingDialog();
		NetworkStatics.NET_API reqApi = NetworkStatics.NET_API.GET_CANCEL_REASON;
		NetworkData data = new NetworkData(getActivity(),
				this,
				NetworkData.RequestType.POST_PARAM,
				reqApi.getAPIURL());
		data.setRequestParams(NetworkHelper.ApiParamGetCancelReason(getApp().getPhoneNumber()));
		NetworkLoader.getInstance().sendRequest(data, mGetCancelReasonNetworkResultListener);
	}

	private NetworkResultListener mGetCancelReasonNetworkResultListener = new NetworkResultListener() {
		@Override
		public void doInBackground(NetworkData result) {

		}

		@Override
		public void onSuccess(NetworkData result) {
			dismissLoadingDialog();
			JSONObject resultObj = result.getResult();
			String whom = resultObj.optString("취소자");
			String reason = resultObj.optString("사유");

			// `optString` gives "" for a missing key, so this single empty check also covers
			// absence; writing "" explicitly clears any earlier text.
			if (!StringUtil.isEmptyString(whom)) {
				mTextViewUserPosition.setText(whom);
			} else {
				mTextViewUserPosition.setText("");
			}
			if (!StringUtil.isEmptyString(reason)) {
				mTextViewReasonDetail.setText(reason);
			} else {
				mTextViewReasonDetail.setText("");
			}

			// A canceller equal to "기사" gets the driver message, any other non-empty value gets
			// the passenger message, and an empty one leaves the label blank.
			if (!StringUtil.isEmptyString(whom) && "기사".equals(whom)) {
				mTextViewFromWhom.setText(getString(R.string.taxicall_cancel_notice_from_driver));
			} else if (!StringUtil.isEmptyString(whom) && !"기사".equals(whom)) {
				mTextViewFromWhom.setText(getString(R.string.taxicall_cancel_notice_from_passanger));
			} else {
				mTextViewFromWhom.setText("");
			}
		}

		@Override
		public void onError(NetworkData result) {
			dismissLoadingDialog();
		}
	};

	/**
	 * Handles back itself and then returns false. With more than four stacked fragments (for
	 * example five) it goes to MainFragment by class name; otherwise it calls `goHome`.
	 */
	@Override
	public boolean isCanBackPressed() {
		if(getFragementStackCount() > 4) {
			gotoTransaction(MainFragment.class.getName());
		}else{
			goHome();
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnConfirm:
			case R.id.btnClose:
				// Uses the same threshold as back, but a shallow stack goes through
				// `goMainFragment` instead of `goHome`.
				if(getFragementStackCount() > 4) {
					gotoTransaction(MainFragment.class.getName());
				}else{
					goMainFragment();
				}
				break;
		}
	}

}
