/*
 * Shows a static help screen of three paragraphs, opened from both settings fragments, and closes
 * when either of its buttons is pressed. Each paragraph joins string resources, wraps one or two
 * middle pieces in an HTML font color tag, and renders the result with Html.fromHtml.
 */
package com.teltatra.chungju_client.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;

public class TaxiChangeSettingInfoFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String TAG = TaxiChangeSettingInfoFragment.class.getName();

    public static TaxiChangeSettingInfoFragment getInstance() {
        return new TaxiChangeSettingInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_taxi_change_setting_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        // The middle resource is wrapped in a font tag so it renders in a different color from the
        // text around it.
        String strInfo1 = getString(R.string.taxicall_safe_setting_info1) + "<font color=\"#eb5765\">" +
                getString(R.string.taxicall_safe_setting_info1_1) + "</font>" +
                getString(R.string.taxicall_safe_setting_info1_2);

        String strInfo2 = getString(R.string.taxicall_safe_setting_info2) + "<font color=\"#eb5765\">" +
                getString(R.string.taxicall_safe_setting_info2_1) + "</font>" +
                getString(R.string.taxicall_safe_setting_info2_2);

        // The third paragraph has two highlighted pieces, separated by an unhighlighted resource
        // with a space on each side.
        String strInfo3 = getString(R.string.taxicall_safe_setting_info3) + "<font color=\"#eb5765\">" +
                getString(R.string.taxicall_safe_setting_info3_1) + "</font> " + getString(R.string.taxicall_safe_setting_info3_2) + " " +
                "<font color=\"#eb5765\">" + getString(R.string.taxicall_safe_setting_info3_3) + "</font>" +
                getString(R.string.taxicall_safe_setting_info3_4);

        ((TextView)findViewById(R.id.textViewSafeSettingInfo1)).setText(Html.fromHtml(strInfo1.replaceAll("\n", "<br>")));
        ((TextView)findViewById(R.id.textViewSafeSettingInfo2)).setText(Html.fromHtml(strInfo2.replaceAll("\n", "<br>")));
        ((TextView)findViewById(R.id.textViewSafeSettingInfo3)).setText(Html.fromHtml(strInfo3.replaceAll("\n", "<br>")));

    }

    @Override
    public void onClick(View v) {
        // Both buttons just pop this fragment.
        switch (v.getId()) {
            case R.id.btnClose :
                onBackPressed();
                break;
            case R.id.btnConfirm :
                onBackPressed();
                break;
        }
    }


}
