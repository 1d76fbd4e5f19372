/*
 * Activity that exists only to show one OK dialog holding a received message, then closes itself.
 * It reads the message text from the launching intent's extras under "USER_SECURE_RECEIVED_MSG".
 * It finishes when the user presses OK, or at once when the intent carries no extras.
 */
package com.teltatra.chungju_client.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.info.BaseSlideUIInfo;
import com.teltatra.chungju_client.info.BaseUIInfo;
import com.teltatra.chungju_client.util.DialogUtils;

public class SafeSmsResultDialogActivity extends CommonBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
           // The dialog's OK listener calls finish, so dismissing the message also ends the
           // activity.
           DialogUtils.showOKDialog(this, getResources().getString(R.string.taxicall_user_safe_sms),
                    extras.getString("USER_SECURE_RECEIVED_MSG"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            finish();
                        }
                    });
        } else {
            // With no extras there is nothing to show, so the activity ends without displaying a
            // dialog.
            finish();
        }
    }

    @Override
    protected BaseUIInfo makeBaseUIInfo() {
        BaseSlideUIInfo baseUIInfo = new BaseSlideUIInfo();
        baseUIInfo.mMainLayoutId = R.layout.activity_main;
        return baseUIInfo;
    }
}
