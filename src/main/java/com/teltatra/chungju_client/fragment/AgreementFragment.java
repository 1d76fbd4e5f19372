/*
 * Screen where the user accepts three service terms before reaching the main screen. Three detail
 * buttons push AgreementWebFragment with a title and a terms address. Four check rows toggle
 * boxes: the fourth acts as an "all" box, and validationCheck keeps it in sync with the first
 * three. Confirm posts the agreement with the phone number. On success it stores the AGREEMENT
 * flag, marks the unit info "Y" and replaces itself with MainFragment. Back shows a close prompt
 * whose OK clears the flag and closes the app.
 */
package com.teltatra.chungju_client.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonSlideFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.LogPion;

// 서비스 동의 약관
public class AgreementFragment extends CommonSlideFragment implements View.OnClickListener {

    private static final String TAG = AgreementFragment.class.getName();

    /**
     * Host callback; appClose lets the back-press prompt close the app through the host instead of
     * finishing the activity directly.
     */
    public interface onAgreementListener {
        void doneAgreement();
        void appClose();
    }
    private onAgreementListener mOnAgreementListener;

    /**
     * Boxes 1 to 3 are the individual terms; box 4 is the all-agreed box derived from them.
     */
    private CheckBox mCheckBoxAgreement1;
    private CheckBox mCheckBoxAgreement2;
    private CheckBox mCheckBoxAgreement3;
    private CheckBox mCheckBoxAgreement4;


    /**
     * Returns a new instance with no arguments; any listener has to be set afterwards with
     * setOnAgreementListener.
     */
    public static AgreementFragment getInstance() {
        AgreementFragment agreementFragment = new AgreementFragment();
        return agreementFragment;
    }

    public onAgreementListener getOnAgreementListener() {
        return mOnAgreementListener;
    }

    public void setOnAgreementListener(onAgreementListener mOnAgreementListener) {
        this.mOnAgreementListener = mOnAgreementListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container,false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every listener is this fragment, so all taps arrive in onClick and are dispatched on the
        // view id.
        findViewById(R.id.btnAgreementDetail1).setOnClickListener(this);
        findViewById(R.id.btnAgreementDetail2).setOnClickListener(this);
        findViewById(R.id.btnAgreementDetail3).setOnClickListener(this);
        findViewById(R.id.layoutBtnAgreementCheck1).setOnClickListener(this);
        findViewById(R.id.layoutBtnAgreementCheck2).setOnClickListener(this);
        findViewById(R.id.layoutBtnAgreementCheck3).setOnClickListener(this);
        findViewById(R.id.layoutBtnAgreementCheck4).setOnClickListener(this);
        findViewById(R.id.btnAgreementConfirm).setOnClickListener(this);

        mCheckBoxAgreement1 = (CheckBox)findViewById(R.id.checkBoxAgreement1);
        mCheckBoxAgreement2 = (CheckBox)findViewById(R.id.checkBoxAgreement2);
        mCheckBoxAgreement3 = (CheckBox)findViewById(R.id.checkBoxAgreement3);
        mCheckBoxAgreement4 = (CheckBox)findViewById(R.id.checkBoxAgreement4);

    }

    /**
     * Returns true only when boxes 1, 2 and 3 are all checked, and also sets box 4 to match. After
     * any call, box 4 mirrors the three terms. For example, with only boxes 1 and 3 checked it
     * returns false and clears box 4.
     */
    private boolean validationCheck() {
        if( mCheckBoxAgreement1.isChecked() && mCheckBoxAgreement2.isChecked() && mCheckBoxAgreement3.isChecked() ) {
            mCheckBoxAgreement4.setChecked(true);
            return true;
        } else {
            mCheckBoxAgreement4.setChecked(false);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnAgreementDetail1:
            {
                Bundle extras = new Bundle();
                extras.putString("AGREEMENT_TITLE", getString(R.string.agreement_title1));
                extras.putString("AGREEMENT_URL", "http://terms.example/customer/provision_service.jsp");
                addTransaction(AgreementWebFragment.class, extras);
            }
                break;
            case R.id.btnAgreementDetail2:
            {
                Bundle extras = new Bundle();
                extras.putString("AGREEMENT_TITLE", getString(R.string.agreement_title2));
                extras.putString("AGREEMENT_URL", "http://terms.example/customer/provision_private.jsp");
                addTransaction(AgreementWebFragment.class, extras);
            }
                break;
            case R.id.btnAgreementDetail3:
            {
                Bundle extras = new Bundle();
                extras.putString("AGREEMENT_TITLE", getString(R.string.agreement_title3));
                extras.putString("AGREEMENT_URL", "http://terms.example/customer/provision_position.jsp");
                addTransaction(AgreementWebFragment.class, extras);
            }
                break;
            // Tapping the whole row toggles its box. The following validationCheck updates the all
            // box, so checking the last of the three unchecked terms ticks box 4.
            case R.id.layoutBtnAgreementCheck1:
                mCheckBoxAgreement1.setChecked(!mCheckBoxAgreement1.isChecked());
                validationCheck();
                break;
            case R.id.layoutBtnAgreementCheck2:
                mCheckBoxAgreement2.setChecked(!mCheckBoxAgreement2.isChecked());
                validationCheck();
                break;
            case R.id.layoutBtnAgreementCheck3:
                mCheckBoxAgreement3.setChecked(!mCheckBoxAgreement3.isChecked());
                validationCheck();
                break;
            // Toggling box 4 pushes its new state to boxes 1 to 3. validationCheck then recomputes
            // box 4 from them, which leaves it as just set.
            case R.id.layoutBtnAgreementCheck4:
                mCheckBoxAgreement4.setChecked(!mCheckBoxAgreement4.isChecked());

                if(mCheckBoxAgreement4.isChecked()) {
                    mCheckBoxAgreement1.setChecked(true);
                    mCheckBoxAgreement2.setChecked(true);
                    mCheckBoxAgreement3.setChecked(true);
                } else {
                    mCheckBoxAgreement1.setChecked(false);
                    mCheckBoxAgreement2.setChecked(false);
                    mCheckBoxAgreement3.setChecked(false);
                }

                validationCheck();
                break;
            case R.id.btnAgreementConfirm:
                // validationCheck both tests the three terms and resyncs box 4. On false a notice
                // dialog is shown and no request is sent.
                if (validationCheck()) {
                    sendRequestAgreement();
                } else {
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.agreement_validation));
                }
                break;
        }
    }

    /**
     * Callbacks for the agreement POST. doInBackground does nothing, and both outcomes dismiss the
     * loading dialog opened in sendRequestAgreement.
     */
    private NetworkResultListener mAgreementNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData networkData) {
        }

        @Override
        public void onSuccess(NetworkData networkData) {
            LogPion.w(TAG, "onSuccess(): " + getApp().getPreference());
            dismissLoadingDialog();

            // The stored AGREEMENT flag and the unit info's "Y" are both set before leaving, so
            // later code reading either one sees the agreement.
            getApp().getPreference().setBoolean("AGREEMENT", true);
            getApp().getUnitInfo().setAgreementYNo("Y");

            // Replaces this screen with MainFragment, passing the app's push parse data as its
            // arguments.
            replaceTransaction(MainFragment.class, getApp().getPushParseData());
        }

        @Override
        public void onError(NetworkData networkData) {
            // On error only the loading dialog is closed; the flag stays unset and the user
            // remains here to try again.
            dismissLoadingDialog();
        }
    };

    /**
     * The loading dialog is shown first and is closed by mAgreementNetworkResultListener on either
     * outcome. The request is a parameter POST to the AGREEMENT API carrying the app's phone
     * number.
     */
    private void sendRequestAgreement() {
        showLoadingDialog();

        NetworkData networkData = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, NetworkStatics.NET_API.AGREEMENT.getAPIURL());
        networkData.setRequestParams(NetworkHelper.ApiParamAgreement(getApp().getPhoneNumber()));
        NetworkLoader.getInstance().sendRequest(networkData, mAgreementNetworkResultListener);

    }

    /**
     * Returns false after showing a close prompt; the app closes only if the user presses OK in
     * that prompt.
     */
    @Override
    public boolean isCanBackPressed() {
        showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.app_close_popup_content), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag before closing leaves the agreement recorded as not given.
                getApp().getPreference().setBoolean("AGREEMENT", false);

                // The listener is preferred. Without it, the hosting activity is finished, and
                // when getActivity is null the context is cast to Activity and finished instead.
                if(mOnAgreementListener != null)
                    mOnAgreementListener.appClose();
                else if(getActivity() != null)
                    getActivity().finish();
                else if(getContext() != null)
                    ((Activity)getContext()).finish();

            }
        }, null);
        return false;
    }
}
