/*
 * Startup screen that gives its four labels a custom font, then gates the app behind a one-time
 * phone-number consent dialog and a runtime permission request. onCreate reads the "PhoneCheck"
 * flag from private shared preferences. While the flag is absent or "N", the dialog is shown, and
 * only its first listener stores "Y" and moves on. The permission step runs from PermissionHandler
 * about 300 ms later, where TedPermission asks for phone and location permissions. Granting them
 * opens MainActivity and closes this screen, while a denial shows an alert whose button also
 * closes it.
 */
package com.teltatra.chungju_client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.teltatra.chungju_client.view.DialogPnCheck;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

public class PermissionActivity extends Activity {

    private Context mContext;

    /**
     * Preferences file named after the package; here it holds the "PhoneCheck" flag, and editor
     * writes to the same file.
     */
    private SharedPreferences preference = null;
    private SharedPreferences.Editor editor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        mContext = this;

        preference = getSharedPreferences(this.getPackageName() + ".JavaTaxi", Activity.MODE_PRIVATE);
        editor = preference.edit();

        TextView textViewPassanger = findViewById(R.id.textViewForPassanger);
        TextView textViewJavaTaxi= findViewById(R.id.textViewJavaTaxi);
        TextView textViewCopyRight= findViewById(R.id.textViewCopyRight);
        TextView textViewCheckingVersion= findViewById(R.id.textViewCheckingVersion);

        txtTypeface(textViewPassanger);
        txtTypeface(textViewJavaTaxi);
        txtTypeface(textViewCopyRight);
        txtTypeface(textViewCheckingVersion);

        // A first launch has no stored flag, so OnPhoneCheck returns "N" and the dialog appears.
        // setCancelable(false) leaves the user only the two listeners as ways out.
        if (OnPhoneCheck(mContext).equalsIgnoreCase("N")) {
            DialogPnCheck dlg = new DialogPnCheck(mContext);
            dlg.setCancelable(false);
            dlg.setListener(m1stListener,m2ndListener);
            dlg.show();
        } else {
            PermissionHandler.sendEmptyMessageDelayed(0,300);
        }

    }

    /**
     * Runs for the dialog's first listener slot: it posts the permission check and commits "Y"
     * synchronously, so the dialog is skipped on later launches even if permissions are then
     * denied.
     */
    private DialogPnCheck.DlgClickListener m1stListener = new DialogPnCheck.DlgClickListener() {
        @Override
        public void onUpdateClickListener() {
            PermissionHandler.sendEmptyMessageDelayed(0,300);
            editor.putString("PhoneCheck", "Y");
            editor.commit();
        }
    };

    /**
     * Closes the screen without storing anything, so the dialog shows again on the next launch.
     */
    private DialogPnCheck.DlgClickListener m2ndListener = new DialogPnCheck.DlgClickListener() {
        @Override
        public void onUpdateClickListener() {
            finish();
        }
    };


    /**
     * The message contents are never read, so any message posted here starts a permission request.
     */
    Handler PermissionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            PermissionListener permissionlistener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    // If MainActivity is already in the task, the activities above it are cleared
                    // and that instance is reused; finish() keeps this screen off the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermissions) {
                    // The denied names are appended in List form, e.g.
                    // "[android.permission.CALL_PHONE]". The only button dismisses the alert and
                    // closes the activity.
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.taxicall_notice))
                            .setMessage(getString(R.string.permission_deniedfail) + deniedPermissions.toString())
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    finish();
                                }
                            })
                            .show();
                }
            };


            String[]  builder;
            // On API 30 and above READ_PHONE_STATE is left out; below 30 it is requested together
            // with READ_PHONE_NUMBERS.
            if(Build.VERSION.SDK_INT >= 30){
                builder = new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            }else {
                builder = new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
            }

            // TedPermission shows the rationale before asking, and after a denial it shows the
            // denied title and message with a button to app settings; the result arrives in
            // permissionlistener.
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setRationaleTitle(getString(R.string.permission_request))
                    .setRationaleMessage(getString(R.string.permission_message))
                    .setDeniedTitle(getString(R.string.permission_title))
                    .setDeniedMessage(getString(R.string.permission_deniedmessage))
                    .setGotoSettingButtonText(getString(R.string.permission_button))
                    .setPermissions(builder)
                    .check();
        }
    };

    /**
     * Loads the font asset anew on every call, so onCreate loads it once for each label.
     */
    private void txtTypeface(TextView textView){
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "NANUMSQUAREEB.OTF");
        textView.setTypeface(tf);
    }

    /**
     * Returns the stored flag, defaulting to "N" when it has never been written.
     */
    private String OnPhoneCheck(Context context) {
        String strCheck = "N";

        strCheck = preference.getString("PhoneCheck", "N");

        return strCheck;
    }

}
