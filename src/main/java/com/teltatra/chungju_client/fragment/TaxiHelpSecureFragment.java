/*
 * Shows a static safe-return screen whose Close button and the back key both call
 * onRealBackPressed. The fragment stack count is logged on creation and again on close.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.util.LogPion;

/**
 * 안심귀가
 */

public class TaxiHelpSecureFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String TAG = TaxiHelpSecureFragment.class.getName();

    public static TaxiHelpSecureFragment getInstance() {
        return new TaxiHelpSecureFragment();
    }

    // 3. 뷰를 그려냅니다.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi_help_secure, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btnClose).setOnClickListener(this);
        // Logs the stack depth at creation, so it can be compared with the value logged when Close
        // is pressed.
        LogPion.w(TAG, "11 getFragementStackCount: " + getFragementStackCount());

    }

    @Override
    public void onBackPressed() {
        // Overridden so that back takes the same onRealBackPressed path as the Close button.
        onRealBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                LogPion.w(TAG, "33 getFragementStackCount: " + getFragementStackCount());
                onRealBackPressed();
                break;
        }
    }
}
