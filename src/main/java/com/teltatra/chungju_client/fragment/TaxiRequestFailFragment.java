/*
 * Shows the failure screen after a taxi request fails and closes it by itself after five seconds.
 * The message is picked from the choose type once the activity is created. onResume posts a close
 * timer on a Handler, and onPause and onDestroyView cancel it. The timer and the confirm button
 * both end in onCloseFragment, which ignores calls while paused. That method then either returns
 * to the main screen transaction or goes home, depending on how deep the fragment stack is.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.TaxiCallBaseFragment;
import com.teltatra.chungju_client.util.LogPion;

import java.util.HashMap;

public class TaxiRequestFailFragment extends TaxiCallBaseFragment implements View.OnClickListener {
    private static final String TAG = TaxiRequestFailFragment.class.getName();

    private int NOW_TIME;
    /**
     * 1000 * 5 = 5000 ms, the delay between resuming and the timer closing the screen.
     */
    private final int AUTO_CLOSE_TIME = 1000 * 5;

    private HashMap<String, String> mSaveHashMap;

    private TextView mTextViewCallFailInfo;
    /**
     * Set true in onPause and false in onResume. onCloseFragment returns early while it is true,
     * so a click or timer that arrives while paused does nothing.
     */
    private boolean mIsPause = false;

    /**
     * Non-null only while a close is pending. Every path that removes the callback also nulls it,
     * so onResume can use null to mean "no timer posted".
     */
    private Handler mCloseHandler;
    private Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            onCloseFragment();
        }
    };

    public static TaxiRequestFailFragment getInstance() {
        return new TaxiRequestFailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi_fail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btnTaxiConfirm).setOnClickListener(this);
        mTextViewCallFailInfo = (TextView) findViewById(R.id.textViewCallFailInfo);
        // Choose type "1" shows the fast-request failure text and "0" the selected-request text;
        // any other value keeps the layout's own text.
        if ("1".equals(getChooseType())) {
            mTextViewCallFailInfo.setText(getString(R.string.taxicall_fail_fast_request));
        } else if ("0".equals(getChooseType())) {
            mTextViewCallFailInfo.setText(getString(R.string.taxicall_fail_selected_request));
        }
    }

    @Override
    public void onResume() {
        LogPion.TraceLog(String.format("%s:: onResume", TAG));
        super.onResume();
        mIsPause = false;
        // onPause nulls the handler, so each resume after a pause starts a full new countdown:
        // pausing at 3 s and resuming waits another 5 s, not 2 s.
        if (mCloseHandler == null) {
            mCloseHandler = new Handler();
            mCloseHandler.postDelayed(mCloseRunnable, AUTO_CLOSE_TIME);
        }
    }

    @Override
    public void onPause() {
        LogPion.TraceLog(String.format("%s:: onPause", TAG));
        super.onPause();
        mIsPause = true;
        if (mCloseHandler != null) {
            mCloseHandler.removeCallbacks(mCloseRunnable);
            mCloseHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCloseHandler != null) {
            mCloseHandler.removeCallbacks(mCloseRunnable);
            mCloseHandler = null;
        }
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.btnTaxiConfirm:
                onCloseFragment();
                break;
        }
    }

    @Override
    public boolean isCanBackPressed() {
        // Returns false to the base class's back-press query.
        return false;
    }


    /**
     * Takes the memo from the current or the saved call option, as chosen by
     * getCurrentCallOption(false), and logs the latitude. It then forces choose type "1", stores
     * the memo as the location add data and moves on to TaxiRequestCallFragment.
     */
    private void onRetryCall() {
        String memo;
        String longitude = "";
        String lati = "";

        Boolean isCur = getApp().getCurrentCallOption(false);
        if (isCur) {
            memo = getApp().getCallOptionMemoCur();
        } else {
            memo = getApp().getCallOptionMemo();
        }
        longitude = getUserLocationData().get("경도");
        lati = getUserLocationData().get("위도");

        LogPion.TraceLog(String.format("%s:: callLati = %s", TAG, lati));

        setChooseType("1");
        setUserLocationAddData(memo);
        goNextStep(TaxiRequestCallFragment.class);
    }

    private void onCloseFragment() {
        // Guard for the paused state; the pending close is still cancelled in onPause.
        if (mIsPause)
            return;

        if (mCloseHandler != null) {
            mCloseHandler.removeCallbacks(mCloseRunnable);
            mCloseHandler = null;
        }
        // A stack of more than four fragments returns by name to the MainFragment transaction, and
        // four or fewer go home; for example, a count of 5 returns to MainFragment and 4 calls
        // goHome.
        if (getFragementStackCount() > 4) {
            gotoTransaction(MainFragment.class.getName());
        } else {
            goHome();
        }
    }
}
