/*
 * Edits the options for the current call: a card checkbox, a memo and a safe-contact toggle.
 * getSetting loads them from either the "_CUR" preference keys with the current toggle, or the
 * default keys with the default toggle, depending on the application's current-call flag. Saving
 * asks for confirmation, writes the values through the application's "Cur" setters, sets that flag
 * to true and pops the fragment. The default button, after confirmation, reloads the default
 * values into the form.
 */
package com.teltatra.chungju_client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.util.JavaTaxiPreference;
import com.teltatra.chungju_client.util.LogPion;

import java.util.ArrayList;
import java.util.HashMap;

public class TaxiCurrentCallSettingFragment extends CommonBaseFragment implements View.OnClickListener, View.OnKeyListener {

    private static final String TAG = TaxiCurrentCallSettingFragment.class.getName();

    /**
     * Callback type that takes the selected options as a map; the setter below stores it in
     * mOnMyCurrentCallListener.
     */
    public interface OnMyCurrentCallListener {
        public void onSaveOption(HashMap<String, String> selectedItem);
    }

    public void setOnMyCurrentCallListener(OnMyCurrentCallListener listener) {
        mOnMyCurrentCallListener = listener;
    }

    private OnMyCurrentCallListener mOnMyCurrentCallListener;

    public static TaxiCurrentCallSettingFragment getInstance() {
        return new TaxiCurrentCallSettingFragment();
    }

    private int checkSum = 0;
    private boolean isDiff = false;
    private String oriSrt;

    private JavaTaxiApplication application;
    private JavaTaxiPreference preference;

    private CheckBox mCardCan;
    private EditText mMemoMsg;
    private Button mDefaultBtn;
    private ToggleButton mTBSafeSetting;
    /**
     * Copy of the application's stored contacts, used only to stop the toggle from being switched
     * on while there are none.
     */
    private ArrayList<HashMap<String, String>> mContactList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taxi_current_call_setting, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        application = (JavaTaxiApplication) getContext().getApplicationContext();
        preference = application.getPreference();

        mContactList = new ArrayList<>();
        mContactList.addAll(getApp().getSecureContractMember());

        mTBSafeSetting = (ToggleButton) findViewById(R.id.tb_SafeSetting);
        // Same rule as the contact settings screen: switching on with no contacts reverts the
        // toggle and shows the current-call alert text.
        mTBSafeSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mContactList.size() == 0) {
                        mTBSafeSetting.setChecked(false);
                        showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_safe_setting_on_off_alert_cur));
                    }
                }
            }
        });
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(Html.fromHtml(getResources().getString(R.string.taxicall_current_context)));
        findViewById(R.id.btnClose).setOnClickListener(this);

        mCardCan = (CheckBox) findViewById(R.id.cb_card_possible);
        mMemoMsg = (EditText) findViewById(R.id.et_memo_msg_c);
        mDefaultBtn = (Button) findViewById(R.id.tv_setting_default);
        mDefaultBtn.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it to start the
        // button disabled. It becomes clickable again on a card click, on loading the current
        // settings, or after a save.
        mDefaultBtn.setClickable(false);
        findViewById(R.id.btnTaxiSave).setOnClickListener(this);
        findViewById(R.id.iv_call_secure).setOnClickListener(this);

        // A true flag loads the values saved for the current call; false loads the defaults.
        getSetting(getApp().getCurrentCallOption(false));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose :
                LogPion.w(TAG, "33 getFragementStackCount: " + getFragementStackCount());

                onBackPressed();
                break;
            case R.id.btnTaxiSave :
                // Saving runs only from the confirm button of this dialog.
                showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_safe_setting_save_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveCallOption();
                    }
                });
                break;
            // The checkbox listener is attached in getSetting. A click marks the form as changed
            // and enables the default button.
            case R.id.cb_card_possible :
                LogPion.w(TAG, "카드 가능 선택");
                isDiff = true;
                mDefaultBtn.setClickable(true);
                break;
            case R.id.iv_call_secure :
                LogPion.w(TAG, "?????");
                addTransaction(TaxiChangeSettingInfoFragment.class);
                break;
            case R.id.tv_setting_default:
                LogPion.w(TAG, "기본 값");
                showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.load_default_option), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reloads the default keys and toggle, then disables the default button
                        // until something changes again.
                        getSetting(false);
                        mDefaultBtn.setClickable(false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAlertDialog();
                    }
                });

                break;
            default:
                break;

        }
    }

    private void getSetting(boolean able){
        String setting = "";
        String memoMsg = "";

        // able true reads the "_CUR" keys and enables the default button, so the user can go back
        // to the defaults.
        if (able) {
            mDefaultBtn.setClickable(true);
            mTBSafeSetting.setChecked(getApp().getSecureContractOnOffCur(false));

            setting = preference.getString("CALL_OPTION_SETTING_CUR", "1:1:1:0");
            memoMsg = preference.getString("CALL_OPTION_MEMO_CUR", "");
        } else {
            mTBSafeSetting.setChecked(getApp().getSecureContractOnOff(false));

            setting = preference.getString("CALL_OPTION_SETTING", "1:1:1:0");
            memoMsg = preference.getString("CALL_OPTION_MEMO", "");
        }

        // The setting must have exactly four colon-separated fields, or the fallback "1:1:1:0" is
        // used. Only the fourth field is read. Example: "1:1:1:1" checks the card box; "1:1" falls
        // back and leaves it unchecked.
        String[] args = setting.split(":");
        if (args.length != 4) {
            args = "1:1:1:0".split(":");
        }



        mCardCan.setOnClickListener(this);
        if (args[3].equalsIgnoreCase("1")) {
            mCardCan.setChecked(true);
        } else {
            mCardCan.setChecked(false);
        }

        // Finds the same memo view again, then stores the loaded memo in oriSrt.
        mMemoMsg = (EditText) findViewById(R.id.et_memo_msg_c);
        mMemoMsg.setText(memoMsg);
        oriSrt = memoMsg;

    }

    private void saveCallOption() {
        String saveOption = "";

        // Only the fourth field varies, taken from the checkbox; the first three are always
        // written as "1".
        if (mCardCan.isChecked()) {
            saveOption = "1:1:1:" + "1";
        } else {
            saveOption = "1:1:1:" + "0";
        }

        LogPion.w(TAG, "saveOption: " + saveOption);

        // Setting the flag to true makes the next getSetting call from onActivityCreated read the
        // "_CUR" values written here.
        getApp().setCurrentCallOption(true);
        getApp().setSecureContractOnOffCur(mTBSafeSetting.isChecked());
        getApp().setCallOptionSettingCur(saveOption);
        getApp().setCallOptionMemoCur(mMemoMsg.getText().toString());

        mDefaultBtn.setClickable(true);

        onBackPressed();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Logs the key code and always returns false, so the event is never consumed; the
        // BACK/ACTION_DOWN branch has no body.
        LogPion.w(TAG, "keyCode: " + keyCode);
        boolean ret = false;
        //do nothing;
        if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) )
        {
        }
        return ret;
    }

}
