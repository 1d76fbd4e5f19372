/*
 * Shows a rating screen for a finished taxi call, with a star bar that starts at 3, a free-text
 * review with a live character counter, and a question line that starts with the driver name. The
 * member index, call index and name come from the fragment arguments read in onActivityCreated,
 * and are later sent with the rating and text when Confirm is pressed. While the request runs a
 * loading dialog is shown. On success a notice is shown, and its OK button goes home. Close and
 * the back key also go home, and opening the keyboard scrolls the text area into view.
 */
package com.teltatra.chungju_client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.KeypadStatusListener;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.StringUtil;

/**
 * 택시 평가 화면
 */

// 1. 프래그먼트를 상속받습니다.
public class TaxiEvaluationFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String TAG = TaxiEvaluationFragment.class.getName();
    private ScrollView mScrollViewEval;
    private RatingBar mRatingBarAver;
    private TextView mTextViewLength;
    private EditText mEditTextEvaluation;
    private TextView mTextViewQuestion1;
    /**
     * Filled from the "memidx", "memname" and "callidx" arguments. Without arguments the two
     * indexes stay null and are sent that way.
     */
    private String mMemIdx;
    private String mMemName;
    private String mCallIdx;

    public static TaxiEvaluationFragment getInstance() {
        return new TaxiEvaluationFragment();
    }

    // 3. 뷰를 그려냅니다.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi_evaluation, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnRemoveText).setOnClickListener(this);
        mScrollViewEval = (ScrollView) findViewById(R.id.scrollViewEval);
        mRatingBarAver = (RatingBar) findViewById(R.id.ratingBarAver);
        mRatingBarAver.setRating(3.0f);  // 디폴트 3점 (중간값)
        mEditTextEvaluation = (EditText) findViewById(R.id.editTextEvaluation);
        mTextViewQuestion1 = (TextView) findViewById(R.id.textViewQuestion1);
        mTextViewLength = (TextView) findViewById(R.id.textViewLength);

        // Only beforeTextChanged, onTextChanged and afterTextChanged are required by TextWatcher,
        // and only the middle one does any work.
        mEditTextEvaluation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // The counter only displays the current length against a fixed 30. For example, 12
                // typed characters show "12/30". Nothing in this listener stops longer input.
                mTextViewLength.setText(length + "/" + 30);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (getArguments() != null) {
            mMemIdx = getArguments().getString("memidx");
            mCallIdx = getArguments().getString("callidx");
            mMemName = getArguments().getString("memname");
            // A null or empty name becomes "", so the question text never starts with the word
            // "null".
            if (StringUtil.isEmptyString(mMemName)) {
                mMemName = "";
            }
            mTextViewQuestion1.setText(mMemName + getString(R.string.taxicall_evlaution_question));
        }
    }

    /**
     * 기사평가
     */
    private void sendRequestSendDriverPostScript() {

        // Empty text is sent as "", so the review parameter is never null.
        String postScript = mEditTextEvaluation.getText().toString();
        if (StringUtil.isEmptyString(postScript)) {
            postScript = "";
        }

        // A zero rating stops the request here, with an alert and no loading dialog.
        if (mRatingBarAver.getRating() == 0) {
            showAlertDialog(getString(R.string.taxicall_notice), "별점은 최소 1개 이상 선택해 주세요.");
            return;
        }
        // The loading dialog shown here is dismissed by both onSuccess and onError of the result
        // listener.
        showLoadingDialog();
        NetworkStatics.NET_API api = NetworkStatics.NET_API.REQUEST_DRIVER_EVAL;
        NetworkData network = new NetworkData(getActivity(),
                this,
                NetworkData.RequestType.POST_PARAM,
                api.getAPIURL());
        network.setRequestParams(
                NetworkHelper.ApiParamSendDriverEval(
                        getApp().getPhoneNumber(),
                        mMemIdx, String.valueOf(mRatingBarAver.getRating() * 2),
                        postScript,
                        mCallIdx
                ));
        NetworkLoader.getInstance()
                .sendRequest(network, mSendDriverEvalNetworkResultListener);
    }

    /**
     * 기사평가에 대한 결과값
     */
    private NetworkResultListener mSendDriverEvalNetworkResultListener = new NetworkResultListener() {
        @Override
        public void onSuccess(NetworkData networkData) {
            dismissLoadingDialog();
            // The success alert is the only path from a submitted rating back to the home screen.
            showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_evlaution_success), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { // 확인 버튼 클릭시 홈화면
                    goHome();
                }
            });
        }

        @Override
        public void doInBackground(NetworkData networkData) {
        }

        @Override
        public void onError(NetworkData networkData) {
            // On failure only the dialog closes, so the user stays on the form and can press
            // Confirm again.
            dismissLoadingDialog();
        }
    };

    @Override
    public void onKeyPadStatus(KeypadStatusListener.KeypadStatus keypadStatus) {
        if (getActivity() == null) {
            return;
        }
        // Only KEYPAD_ON is handled. The sector's Y position within its parent is used as the
        // scroll offset, so the input area lands at the top of the scroll view.
        switch (keypadStatus) {
            case KEYPAD_ON:
                int yLocation = ((int) findViewById(R.id.layoutEditTextSector).getY());
                mScrollViewEval.setScrollY(yLocation);
                break;
        }
    }

    @Override
    public boolean isCanBackPressed() {
        // Back acts like Close: it goes home and then returns false.
        goHome();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                goHome();
                break;
            case R.id.btnRemoveText:
                mEditTextEvaluation.setText("");
                break;
            case R.id.btnConfirm:
                sendRequestSendDriverPostScript();
                break;
        }
    }
}
