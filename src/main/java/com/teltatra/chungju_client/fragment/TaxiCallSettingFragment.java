/*
 * Edits the stored call options. These are a four-field colon-separated string plus a free-text
 * memo, both kept in JavaTaxiPreference. On creation the string is read, and only its fourth field
 * (card payment) is shown, together with the memo. Saving requires confirming a dialog. It then
 * writes the string with the first three fields fixed to "1", stores the memo, sets the app's
 * current call option flag to false and leaves the screen.
 */
package com.teltatra.chungju_client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.util.JavaTaxiPreference;
import com.teltatra.chungju_client.util.LogPion;

/**
 * 
 * 콜옵션 관련 설정 정보 프래그먼트
 * 
 */
public class TaxiCallSettingFragment extends CommonBaseFragment implements View.OnClickListener{

	private static final String TAG = TaxiCallSettingFragment.class.getCanonicalName();

	public static TaxiCallSettingFragment getInstance() {
		return new TaxiCallSettingFragment();
	}

	private JavaTaxiApplication application;
	private JavaTaxiPreference preference;
	private CheckBox mCardCan;
	private EditText mMemoMsg;
	private CheckBox[] mTypeCheck;
	private String oriSrt;
	private String[] mTypeList;
	private int checkSum = 0;
	private boolean isDiff = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_taxi_call_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		application = (JavaTaxiApplication)getContext().getApplicationContext();
		preference = application.getPreference();

		// Default option string, with the fourth (card) field off.
		String oriArray = "1:1:1:0";

		String setString = preference.getString("CALL_OPTION_SETTING", oriArray);
		String[] settings = setString.split(":");
		// A stored value without exactly four fields, such as "1:0", is replaced by the default so
		// that index 3 below always exists.
		if (settings.length != 4) {
			settings = oriArray.split(":");
		}

		findViewById(R.id.btnClose).setOnClickListener(this);
		mCardCan = (CheckBox) findViewById(R.id.cb_card_possible);
		mCardCan.setOnClickListener(this);
		// The card checkbox reflects only field 3; fields 0 to 2 are read but never shown.
		if(settings[3].equalsIgnoreCase("1")){
			mCardCan.setChecked(true);
		}else{
			mCardCan.setChecked(false);
		}

		// The stored memo, defaulting to empty, is put into the memo box as is.
		oriSrt = preference.getString("CALL_OPTION_MEMO", "");

		mMemoMsg = (EditText) findViewById(R.id.et_memo_msg);
		mMemoMsg.setText(oriSrt);

		findViewById(R.id.btnTaxiSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()){

			case R.id.btnClose:
				onBackPressed();
				break;

			// Toggling the card box only marks `isDiff`; nothing is written until save.
			case R.id.cb_card_possible:
				LogPion.w(TAG, "카드 가능 선택");
				isDiff = true;
				break;

			// Saving happens only when the confirmation dialog's listener runs.
			case R.id.btnTaxiSave:
				showAlertDialog(getString(R.string.taxicall_notice),
						getString(R.string.taxicall_safe_setting_save_alert), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveCallOption();
							}
						});
				break;
		}
	}

	private boolean checkBoxSum(){
		isDiff = true;
		checkSum = 0;
		for (int i = 0; i < mTypeCheck.length; i++) {
			if(mTypeCheck[i].isChecked()){
				checkSum++;
			}
		}

		LogPion.w(TAG, "checkSum: " + checkSum);
		if(checkSum <= 0){
			Toast.makeText(getActivity(), "최소 하나 이상은 선택 하세요", Toast.LENGTH_SHORT).show();
			return true;
		}else{
			return false;
		}
	}

	/***
	 * 콜 옵션 저장
	 */
	private void saveCallOption() {

		String saveBase;
		if(mCardCan.isChecked()){
			// A char appended to a String adds its character, so this gives "1:1:1:1" when checked
			// and "1:1:1:0" when unchecked.
			saveBase = "1" + ":"+ 	"1" + ":" + "1" + ":" + '1';
		}else{
			saveBase = "1" + ":"+ 	"1" + ":" + "1" + ":" + '0';
		}

		LogPion.w(TAG, "saveOption: " + saveBase);

		preference.setString("CALL_OPTION_SETTING", saveBase);
		// The memo is stored exactly as typed, an empty box included.
		preference.setString("CALL_OPTION_MEMO", mMemoMsg.getText().toString());

		getApp().setCurrentCallOption(false);

		// Leaves the screen right after saving, through the same path as the close button.
		onBackPressed();
	}
	
}
