/*
 * Slide-out menu that shows the installed version and routes button taps: three buttons open
 * sub-menus through `goSubMenu`, close toggles the menu, and the settings button only shows a
 * notice.
 */
package com.teltatra.chungju_client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonSlideFragment;
import com.teltatra.chungju_client.info.MenuInfo;
import com.teltatra.chungju_client.util.AppVerCheck;
import com.teltatra.chungju_client.util.LogPion;

/**
 * 
 * 좌측 슬라이드 메뉴 프래그먼트
 * 
 */
public class LeftMenuFragment extends CommonSlideFragment implements View.OnClickListener{

	private static final String TAG = LeftMenuFragment.class.getCanonicalName();
	/**
	 * Version label, filled once in `onActivityCreated`.
	 */
	private TextView mVer;

	public static LeftMenuFragment getInstance() {
		return new LeftMenuFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findViewById(R.id.btnTaxiCallSetting).setOnClickListener(this);
		findViewById(R.id.btnGoSetting).setOnClickListener(this);
		findViewById(R.id.btnGoHistoryCall).setOnClickListener(this);
		findViewById(R.id.btnGoFAQ).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.tvVer).setOnClickListener(this);
		mVer = (TextView) findViewById(R.id.tvVer);

		LogPion.w(TAG, " 시스템에서 인식한 버젼 " + AppVerCheck.getAppVersion(getActivity()));
		// Shows the version string reported by AppVerCheck after a "Ver. " prefix.
		mVer.setText("Ver. " + AppVerCheck.getAppVersion(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// This button opens no screen. It shows a notice, and confirming it just toggles the
			// slide menu closed.
			case R.id.btnGoSetting:
				showAlertDialog(getString(R.string.taxicall_notice),
						getString(R.string.taxicall_safe_setting_alert), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toggleSlideMenu();
							}
						});
				break;
			case R.id.btnTaxiCallSetting:
				// Each sub-menu is opened with null arguments and the same `true` flag.
				goSubMenu(MenuInfo.MENU.CALL_SETTING, null, true);
				break;
			case R.id.btnGoHistoryCall:
				goSubMenu(MenuInfo.MENU.HISTORY_CALL, null, true);
				break;
			case R.id.btnGoFAQ:
				goSubMenu(MenuInfo.MENU.FAQ, null, true);
				break;
            case R.id.btnClose:
                toggleSlideMenu();
                break;
			default:
				break;
		}

	}
}
