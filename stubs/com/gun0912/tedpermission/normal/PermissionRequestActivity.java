/*
 * Part of the stand-in for TedPermission (io.github.ParkSangGwon:tedpermission-normal, whose core
 * module no registry serves): a see-through activity that TedPermission.Builder.check() starts for
 * the permissions not yet held. It asks the platform for them with requestPermissions and, when the
 * user has answered, reports to the listener that check() was given, then finishes.
 */
package com.gun0912.tedpermission.normal;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gun0912.tedpermission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_PERMISSIONS = 10;

    /** The listener of the check that started this activity. */
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionListener result = listener;
        listener = null;
        finish();
        if (result == null) {
            return;
        }
        if (denied.isEmpty()) {
            result.onPermissionGranted();
        } else {
            result.onPermissionDenied(denied);
        }
    }
}
