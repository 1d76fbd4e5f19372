/*
 * Shows one 1:1 inquiry passed in the arguments and, for an unanswered question, lets the user
 * edit and resend its text. toggleLayout switches between two modes: view mode shows
 * textViewContent and btnModify, and edit mode shows editTextContent and btnSave. A save posts the
 * edited text with mIdx. The new text is copied into the view, and the screen returned to view
 * mode, only after the success alert is confirmed.
 */
package com.teltatra.chungju_client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.HashMap;

/**
 * 1:1 문의 상세
 *
 *
 */
public class CustomerOneByOneDetailFragment extends CommonBaseFragment implements View.OnClickListener {
	private static final String TAG = CustomerOneByOneDetailFragment.class.getName();

	private TextView mTextViewTitle; // 글제목
	private TextView mTextViewContent; // 글내용
	private EditText mEditTextContent;

	/**
	 * The entry's "인덱스" value, sent with each modify request.
	 */
	private String mIdx;

	public static CustomerOneByOneDetailFragment getInstance() {
		return new CustomerOneByOneDetailFragment();
	}

	/**
	 * 실제 필요한 리소스 할당(initilize)하는 영역이 아니고 Fragment 생성된 후 layout을 확장(inflate)하는 영역이다
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_customer_center_onebyone_detail, container, false);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnClose2).setOnClickListener(this);
		findViewById(R.id.btnModify).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);
		mTextViewContent = (TextView) findViewById(R.id.textViewContent);
		mEditTextContent = (EditText) findViewById(R.id.editTextContent);

		// Arguments carry the row map that CustomerOneByOneFragment puts under ONEBYONE_DATA_ITEM;
		// without arguments the views keep their layout contents.
		if (getArguments() != null) {
			HashMap<String, String> item = (HashMap<String, String>) getArguments().getSerializable("ONEBYONE_DATA_ITEM");

			String content = item.get("상세내용");
			mIdx = item.get("인덱스");
			String category = item.get("분류");
			String replyYn = item.get("답변여부");

			// Category "1" rows show the reply title and never offer editing; other rows show the
			// buttons only while "답변여부" is "0".
			if ("1".equals(category)) {
				mTextViewTitle.setText(getString(R.string.taxicall_onebyone_reply_title));
				findViewById(R.id.layoutBtnSector).setVisibility(View.GONE);
			} else {
				if ("0".equals(replyYn)) {
					findViewById(R.id.layoutBtnSector).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.layoutBtnSector).setVisibility(View.GONE);
				}

				mTextViewTitle.setText(getString(R.string.taxicall_onebyone_content_text));
			}
			mTextViewContent.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				onBackPressed();
				break;

			case R.id.btnClose2:
				// btnSave is visible only in edit mode, so in that mode this button drops the edit
				// and returns to view mode instead of leaving the screen.
				if (findViewById(R.id.btnSave).getVisibility() == View.VISIBLE) {
					toggleLayout();
				} else {
					onBackPressed();
				}
				break;

			case R.id.btnModify:
				// Seeds the edit box with the current text so editing starts from it.
				mEditTextContent.setText(mTextViewContent.getText().toString());
				toggleLayout();
				break;

			case R.id.btnSave:
				sendRequestModifyOneByOne();
				break;

			default:
				break;
		}
	}

	/**
	 * 수정모드와 보기모드 변경
	 */
	private void toggleLayout() {
		// A visible btnModify means view mode; each branch flips all four views together so the
		// two modes never mix.
		if (findViewById(R.id.btnModify).getVisibility() == View.VISIBLE) {
			findViewById(R.id.btnSave).setVisibility(View.VISIBLE);
			findViewById(R.id.btnModify).setVisibility(View.GONE);
			mEditTextContent.setVisibility(View.VISIBLE);
			mTextViewContent.setVisibility(View.GONE);
		} else {
			findViewById(R.id.btnSave).setVisibility(View.GONE);
			findViewById(R.id.btnModify).setVisibility(View.VISIBLE);
			mEditTextContent.setVisibility(View.GONE);
			mTextViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 수정 요청
	 */
	private void sendRequestModifyOneByOne() {
		String modifyContent = mEditTextContent.getText().toString();
		// Empty text is not sent; the alert reuses the content-text string as its message.
		if (StringUtil.isEmptyString(modifyContent)) {
			showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_onebyone_content_text));
			return;
		}

		showLoadingDialog();

		NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_ONEBYONE_MODIFY;
		NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, api.getAPIURL());
		// Sends the phone number, mIdx and the new text; the view keeps the old text until the
		// reply succeeds.
		data.setRequestParams(NetworkHelper.ApiParamModifyOneByOne(getApp().getPhoneNumber(), mIdx, modifyContent));
		NetworkLoader.getInstance().sendRequest(data, mPostOneByOneNetworkResultListener);
	}

	private NetworkResultListener mPostOneByOneNetworkResultListener = new NetworkResultListener() {

		@Override
		public void onSuccess(NetworkData result) {
			dismissLoadingDialog();
			// The shown content changes only when the user confirms the alert, and it reads the
			// edit box at that moment.
			showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_onebyone_content_modify), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mTextViewContent.setText(mEditTextContent.getText().toString());
					toggleLayout();
				}
			});
		}

		@Override
		public void onError(NetworkData result) {
			// On failure the screen stays in edit mode with the typed text kept, so the user can
			// press save again.
			dismissLoadingDialog();
		}

		@Override
		public void doInBackground(NetworkData result) {
		}
	};
}
