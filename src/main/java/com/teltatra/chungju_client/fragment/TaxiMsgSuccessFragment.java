/*
 * Shows the result of sending the safe-contact text message by listing the contacts kept by the
 * app. Each contact's "name" and "phoneNum" fill up to three hidden rows that are then made
 * visible. Close and Confirm both return through onBackPressed.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 안심 연락처 문자 발송 결과 화면
 */

public class TaxiMsgSuccessFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String TAG = TaxiMsgSuccessFragment.class.getName();

    public static TaxiMsgSuccessFragment getInstance() {
        return new TaxiMsgSuccessFragment();
    }

    // 3. 뷰를 그려냅니다.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_user_safe_sms, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        // The app's contacts are copied into a local list before the rows are filled.
        ArrayList<HashMap<String , String >> mSecureContractMember = new ArrayList<>();
        mSecureContractMember.addAll(getApp().getSecureContractMember());
        if(mSecureContractMember.size() > 0) {
            // Each case from 1 to 3 reveals that many rows in order. An empty list reveals none,
            // and there is no case for more than three contacts, so then no rows are shown.
            switch (mSecureContractMember.size()) {
                case 1:
                    findViewById(R.id.layoutContract1).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textViewName1)).setText(mSecureContractMember.get(0).get("name"));
                    ((TextView) findViewById(R.id.textViewPhone1)).setText(mSecureContractMember.get(0).get("phoneNum"));
                    break;
                case 2:
                    findViewById(R.id.layoutContract1).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textViewName1)).setText(mSecureContractMember.get(0).get("name"));
                    ((TextView) findViewById(R.id.textViewPhone1)).setText(mSecureContractMember.get(0).get("phoneNum"));
                    findViewById(R.id.layoutContract2).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textViewName2)).setText(mSecureContractMember.get(1).get("name"));
                    ((TextView) findViewById(R.id.textViewPhone2)).setText(mSecureContractMember.get(1).get("phoneNum"));
                    break;
                case 3:
                    findViewById(R.id.layoutContract1).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textViewName1)).setText(mSecureContractMember.get(0).get("name"));
                    ((TextView) findViewById(R.id.textViewPhone1)).setText(mSecureContractMember.get(0).get("phoneNum"));
                    findViewById(R.id.layoutContract2).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textViewName2)).setText(mSecureContractMember.get(1).get("name"));
                    ((TextView) findViewById(R.id.textViewPhone2)).setText(mSecureContractMember.get(1).get("phoneNum"));
                    findViewById(R.id.layoutContract3).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textViewName3)).setText(mSecureContractMember.get(2).get("name"));
                    ((TextView) findViewById(R.id.textViewPhone3)).setText(mSecureContractMember.get(2).get("phoneNum"));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Close falls through to Confirm, so both buttons do the same thing.
            case R.id.btnClose:
            case R.id.btnConfirm:
                onBackPressed();
                break;
        }
    }
}
