/*
 * Lets the user keep a list of at most three contacts plus an on/off toggle, then save both to the
 * server and the application. The list starts as a copy of the application's stored contacts and
 * backs the list view's adapter. Contacts are added through the system contact picker, once
 * READ_CONTACTS is granted, and removed through the adapter's delete callback. The toggle can only
 * stay on while the list has at least one entry. Saving posts the device number, up to three
 * contact numbers and a Y/N flag; only a successful reply writes the list and toggle back to the
 * application.
 */
package com.teltatra.chungju_client.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teltatra.chungju_client.MainActivity;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.adapter.SettingContractListAdapter;
import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.LogPion;

import java.util.ArrayList;
import java.util.HashMap;

public class TaxiChangeSettingFragment extends CommonBaseFragment implements View.OnClickListener {

    private static final String TAG = TaxiChangeSettingFragment.class.getName();

    /**
     * Request code that getContact passes to startActivityForResult and that onActivityResult
     * matches to find the picker's reply.
     */
    private final int PICK_CONTACT  = 1001;
    /**
     * Request code whose onActivityResult branch sets the toggle from the list: off with an alert
     * when the list is empty, otherwise on.
     */
    private final int REQUEST_ENABLE_BT = 1234;

    public static TaxiChangeSettingFragment getInstance() {
        return new TaxiChangeSettingFragment();
    }

    /**
     * 연락처 리스트
     * */
    private ListView mListViewSafeContact;
    private SettingContractListAdapter mContactListAdpater;
    /**
     * Each entry is a map with keys "name" and "phoneNum". The same list object is given to the
     * adapter, so a change followed by notifyDataSetChanged is enough to refresh the view.
     */
    private ArrayList<HashMap<String, String>> mContactList;
    private ToggleButton mToggleBtnSafeSetting;

    private BluetoothAdapter btAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taxi_change_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnAddPhoneNum).setOnClickListener(this);
        findViewById(R.id.btnTaxiSave).setOnClickListener(this);
        findViewById(R.id.layouBtnSafeSettingInfo).setOnClickListener(this);

        mListViewSafeContact = (ListView) findViewById(R.id.listViewSafeContact);

        mContactList = new ArrayList<>();
        // A new list is filled here, so adding or deleting entries does not change the
        // application's list until onSuccess calls setSecureContractMember.
        mContactList.addAll(getApp().getSecureContractMember());

        mContactListAdpater = new SettingContractListAdapter(mContactList,mOnContractListListenter);

        mListViewSafeContact.setAdapter(mContactListAdpater);

        mToggleBtnSafeSetting = (ToggleButton) findViewById(R.id.toggleBtnSafeSetting);
        mToggleBtnSafeSetting.setChecked(getApp().getSecureContractOnOff(false));
        mToggleBtnSafeSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on with no contacts reverts it at once and shows an alert.
                // The nested setChecked(false) calls this listener again with isChecked false, so
                // it does not loop.
                if (isChecked) {
                    if (mContactList.size() == 0) {
                        mToggleBtnSafeSetting.setChecked(false);
                        showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_safe_setting_on_off_alert));
                    }
                }
            }
        });

        // The add button's background shows whether the list is full: btn_txt5 at three or more
        // entries, btn_text6 otherwise. The same check is repeated after each add and delete.
        if (mContactList != null && mContactList.size() >= 3) {
            findViewById(R.id.btnAddPhoneNum).setBackgroundResource(R.drawable.btn_txt5);
        } else {
            findViewById(R.id.btnAddPhoneNum).setBackgroundResource(R.drawable.btn_text6);
        }


    }

    public void getContact() {
        LogPion.w(TAG, "Permission getContact()");
        // ACTION_PICK on the contacts URI returns the chosen contact's URI in the result Intent's
        // data.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                onBackPressed();
                break;
            case R.id.layouBtnSafeSettingInfo:
                addTransaction(TaxiChangeSettingInfoFragment.class);
                break;
            case R.id.btnAddPhoneNum:
                // Without the permission, only the request is made, using MainActivity's request
                // code, so the result goes to the activity. A second tap is then needed to open
                // the picker from here.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    getContact();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, MainActivity.MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
                break;
            case R.id.btnTaxiSave:
                sendRequestSavePhone();
                break;
            default:
                break;
        }
    }



    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {

                            Uri contactData = data.getData();
                            // Reads the picked contact's row to get its id, display name and
                            // whether it has a phone number.
                            Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);

                            String id = "";
                            String name = "";
                            String num = "";
                            String hasPhone = "";
                            if (cursor.moveToFirst()) {
                                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                                // HAS_PHONE_NUMBER is turned into the string "true" or "false" and
                                // parsed back just below. A contact without a number keeps num as
                                // "" and is still added.
                                hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                                        .equalsIgnoreCase("1") ? "true" : "false";
                                if (Boolean.parseBoolean(hasPhone)) {
                                    // Looks up the contact's phone rows by matching CONTACT_ID
                                    // against the id read above.
                                    Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                                    // the last number of the contact is kept
                                    while (phones.moveToNext()) {
                                        num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    }
                                    phones.close();
                                }
                            }
                            cursor.close();

                            if (mContactList == null) {
                                mContactList = new ArrayList<>();
                            }

                            // Caps the list at three. A fourth pick is dropped here, before any
                            // entry is built.
                            if (mContactList != null && mContactList.size() >= 3) {
                                return;
                            }

                            // Example: picking a contact named A that has two numbers adds
                            // {name=A, phoneNum=<second number>}, because the loop above
                            // overwrites num on each row.
                            HashMap<String, String> item = new HashMap<>();
                            item.put("name", name);
                            item.put("phoneNum", num);
                            mContactList.add(item);

                            mContactListAdpater.notifyDataSetChanged();

                            // Adding a contact switches the toggle on. The change listener then
                            // sees a non-empty list and leaves it on.
                            if (!mToggleBtnSafeSetting.isChecked() && mContactList.size() > 0) {
                                mToggleBtnSafeSetting.setChecked(true);
                            }

                }

                if (mContactList != null && mContactList.size() >= 3) {
                    findViewById(R.id.btnAddPhoneNum).setBackgroundResource(R.drawable.btn_txt5);
                } else {
                    findViewById(R.id.btnAddPhoneNum).setBackgroundResource(R.drawable.btn_text6);
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    if (mContactList.size() == 0) {
                        mToggleBtnSafeSetting.setChecked(false);
                        showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_safe_setting_on_off_alert));
                    } else {
                        mToggleBtnSafeSetting.setChecked(true);
                    }
                }
                break;
        }
    }

    private SettingContractListAdapter.OnContractListListenter mOnContractListListenter = new SettingContractListAdapter.OnContractListListenter() {

        @Override
        public void onSelectDelete(HashMap<String, String> data, int position) {
            // Removes only when position is within the list (position <= size - 1), so a stale
            // position from the adapter changes nothing.
            if (mContactList.size() - 1 >= position) {
                mContactList.remove(position);
                mContactListAdpater.notifyDataSetChanged();
            }

            // Deleting the last contact while the toggle is on forces it off, the same rule the
            // toggle listener enforces.
            if (mContactList.size() == 0 && mToggleBtnSafeSetting.isChecked()) {
                mToggleBtnSafeSetting.setChecked(false);
                showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_safe_setting_on_off_alert));
            }

            if (mContactList != null && mContactList.size() >= 3) {
                findViewById(R.id.btnAddPhoneNum).setBackgroundResource(R.drawable.btn_txt5);
            } else {
                findViewById(R.id.btnAddPhoneNum).setBackgroundResource(R.drawable.btn_text6);
            }
        }

    };


    /**
     * Sends the contacts' numbers (up to three) and the toggle; the listener below stores them.
     */
    private void sendRequestSavePhone() {
        // Three fixed slots; slots with no contact stay "". Example: two contacts give {n1, n2,
        // ""}, and the request always carries three number parameters.
        String[] phones = {"", "", ""};
        for (int i = 0; i < mContactList.size() && i < phones.length; i++) {
            phones[i] = mContactList.get(i).get("phoneNum");
        }
        showLoadingDialog();
        NetworkData data = new NetworkData(getActivity(), this, NetworkData.RequestType.POST_PARAM, NetworkStatics.NET_API.REQUEST_SAVE_PHONE.getAPIURL());
        data.setRequestParams(NetworkHelper.ApiParamRequestSavePhoneInfo(getApp().getPhoneNumber(), phones[0], phones[1], phones[2],
                mToggleBtnSafeSetting.isChecked() ? "Y" : "N"));
        // The reply goes to the listener below, which dismisses the loading dialog on both success
        // and error.
        NetworkLoader.getInstance().sendRequest(data, mRequestSaveSafeNetworkResultListener);
    }

    private NetworkResultListener mRequestSaveSafeNetworkResultListener = new NetworkResultListener() {
        @Override
        public void doInBackground(NetworkData result) {

        }

        @Override
        public void onSuccess(NetworkData result) {
            dismissLoadingDialog();
            // Only a successful save writes the edited list and toggle back to the application.
            // The toggle goes to both the default and the "Cur" setters.
            getApp().setSecureContractMember(mContactList);
            getApp().setSecureContractOnOff(mToggleBtnSafeSetting.isChecked());
            getApp().setSecureContractOnOffCur(mToggleBtnSafeSetting.isChecked());
            // Clears the current-call flag that TaxiCurrentCallSettingFragment reads to choose
            // between its current-call and default settings.
            getApp().setCurrentCallOption(false);

            // Leaves the screen only after the user confirms the saved notice.
            showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_safe_setting_save_alert), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
        }

        @Override
        public void onError(NetworkData result) {
            // On error nothing is stored, and the list and toggle stay as edited on screen.
            dismissLoadingDialog();
        }
    };


}
