/*
 * Base for this app's fragments. It forwards navigation, dialogs, typeface and keypad callbacks to
 * the host activity, which must be a CommonBaseActivity because most helpers cast getActivity() to
 * it. It also gets a device location and keeps the newest fix in the static
 * MainActivity.mLocation, which every location path here reads and writes. On first creation,
 * onActivityCreated calls startLocation. That call either asks for permission, and the answer
 * returns through onRequestPermissionsResult, or it starts updates. A location-settings prompt
 * returns through onActivityResult, which polls until a fix exists and then asks IntroFragment to
 * send the device registration.
 */
package com.teltatra.chungju_client.base;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.MainActivity;
import com.teltatra.chungju_client.fragment.IntroFragment;
import com.teltatra.chungju_client.info.MenuInfo;
import com.teltatra.chungju_client.listener.KeypadStatusListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.util.DialogUtils;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

import org.json.JSONObject;

/**
 * The LocationListener callback only stores non-null fixes in the shared static, the same field
 * the fused callbacks write.
 */
public abstract class CommonBaseFragment extends Fragment implements LocationListener {
    private final String TAG = CommonBaseFragment.class.getName();

    protected Location oldLocation;

    /**
     * Built again on every startLocation call. startLocationUpdates reuses it, so it needs
     * startLocation to have run first.
     */
    protected LocationRequest mLocationRequest;

    private SettingsClient mSettingsClient;

    private Task<LocationSettingsResponse> task;

    /**
     * Evaluates to 24602. getLastLocation asks for permission with it, and a grant only leads to
     * getLocation.
     */
    private static final int REQUEST_CODE_LOCATION1 = 24*1000 + 602; //gps 가져올때 사용하는 리퀘스트 코드
    /**
     * Evaluates to 24603. startLocation asks for permission with it, and a grant leads to
     * startLocationUpdates.
     */
    private static final int REQUEST_CODE_LOCATION2 = 24*1000 + 603; //gps 가져올때 사용하는 리퀘스트 코드

    /**
     * Preferred spacing of fused updates, 10 seconds; the fastest interval below lets updates
     * arrive as often as once per second.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000L;

    /**
     * Fetched lazily in getLastLocation, and replaced each time checkGPSEnabled runs.
     */
    private LocationManager mLocationManager = null;

    /**
     * Created only in startLocation; startLocationUpdates dereferences it without a check.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    public enum MoveType {BACK, HOME, MENU, NONE}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() is the view just created, so every TextView in the layout gets the activity's
        // typeface before a subclass fills it.
        setJavaTypeface((ViewGroup)getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration and the side-menu call are skipped inside those helpers when the fragment
        // is detached.
        setKeyPadStatusListener(mKeypadStatusListener);
        isCanSideMenuOpen();

        // This must come before startLocation, because startLocation's settings client and toasts
        // use getContext(), which returns the mContext set here.
        if (getActivity() != null) {
            setContext(getActivity());
        }

        // The static flag is cleared before the call, so only the first fragment to reach this
        // point after the flag is set starts location work; later fragments skip it.
        if (MainActivity.isStart) {
            MainActivity.isStart = false;
            startLocation();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onNewIntent(Intent intent) {}

    /**
     * Builds a high-accuracy request and checks device location settings. When fine permission is
     * held it subscribes to updates and reads the cached location twice. It then checks fine
     * permission: if it is missing, it asks with 24603, otherwise it calls startLocationUpdates.
     * Synchronized so two callers cannot
     * interleave replacing the request and clients.
     */
    public synchronized void startLocation(){
        LogPion.w(TAG, "startLocation: " + mLocationRequest );
        // For example, with these constants the client aims for one fix every 10 s at high
        // accuracy, but may deliver as often as every 1 s.
        mLocationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // Both clients are rebuilt on each call and need the fragment to be attached, because
        // getActivity() is passed straight in.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        mSettingsClient = LocationServices.getSettingsClient(this.getContext());
        // The settings check is asynchronous. Its listeners are bound to the activity, so the
        // library drops them when that activity stops.
        task = mSettingsClient.checkLocationSettings(builder.build());
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                //GPS 활성화 되있음
                LogPion.w(TAG, "onSuccess : GPS 활성화 되있음: " + MainActivity.mLocation);
            }
        });

        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only resolvable failures open the system prompt; any other failure ends here
                // with no message.
                if (e instanceof ResolvableApiException) {
                    try {
                        //gps 설정 화면 띄우기
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The prompt's outcome returns to the activity's onActivityResult with
                        // request code REQUEST_CHECK_SETTINGS (56).
                        resolvable.startResolutionForResult(getActivity(), JavaTaxiApplication.REQUEST_CHECK_SETTINGS);
                        LogPion.w(TAG, "onFailure : GPS 비활성화 되있음: " + MainActivity.mLocation);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });

        // Looper.myLooper() delivers updates on the calling thread's looper, which is the main
        // thread when this runs from onActivityCreated.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
        // The cached fix can be null when the device has none yet; a null leaves the shared static
        // unchanged and is only logged.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            MainActivity.mLocation = location;
                        }
                        LogPion.w(TAG, "location.getLongitude(): " + location);
                    }
                });

        // Second cached read, bound to the activity; it writes the fix only when the task
        // succeeded and produced a non-null location.
        OnCompleteListener<Location> completeListener = new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                LogPion.w(TAG, "111 task: " + task);
                LogPion.w(TAG, "111 task: " + (task.isSuccessful() ? task.getResult() : task.getException()));
                if (task.isSuccessful() && task.getResult() != null) {
                    MainActivity.mLocation = task.getResult();

                    LogPion.w(TAG, "task.getResult().getLongitude(): " + task.getResult().getLongitude());

                }
            }
        };

        mFusedLocationClient.getLastLocation().addOnCompleteListener(getActivity(), completeListener);
        }

        // 권한이 있는지 확인하는 루틴입니다.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            // 다시 보지 않기가 체크되어 권한 요청 설명을 보여줄 수 없는 경우
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ){
                // shouldShowRequestPermissionRationale also returns false before the user has ever
                // been asked, so this toast appears on the very first request too.
                Toast.makeText(this.getContext(),"다시 보지 않기 체크 한 경우, 설정에서 권한을 추가 시켜주세요",Toast.LENGTH_SHORT).show();
            }
            //혹시 권한에 동의하지 않았을 경우, 사용자로 부터 권한 요청 창 셋팅
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION2);
        } else {
            // Reached only when fine permission is already held, so the subscription made above is
            // registered a second time inside startLocationUpdates.
            startLocationUpdates();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 57 is handled. When the GPS or network provider is on, polling starts
        // after a 1 s delay on the current thread's looper.
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode : -1 확인 0 취소
        LogPion.w(TAG, "onActivityResult : " + requestCode);
        LogPion.w(TAG, "resultCode : " + resultCode);

        if(requestCode == 57){
            if(checkGPSEnabled()){
                LogPion.w(TAG, "onActivityResult : GPS 활성화 되있음");
                new Handler().postDelayed(goMainRunable,1000);
            }
        }
    }

    /**
     * Subscribes only when a provider is on and both fine and coarse permission are held. Whatever
     * the outcome, it then falls through to getLastLocation, which may itself ask for permission
     * with 24602.
     */
    private void startLocationUpdates() {
        //GPS 사용 가능 확인
        LogPion.w(TAG, "startLocationUpdates " + checkGPSEnabled());
        if(checkGPSEnabled()){
            int hasFineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED ||
                    hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                LogPion.w(TAG, "startLocationUpdates : 퍼미션 안가지고 있음");
                return;
            }
            LogPion.w(TAG, "startLocationUpdates : call mFusedLocationClient.requestLocationUpdates: " + MainActivity.mLocation);
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                MainActivity.mLocation = location;
                                LogPion.w(TAG, "location.getLongitude(): " + location.getLongitude());
                            }
                        }
                    });

            OnCompleteListener<Location> completeListener = new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    LogPion.w(TAG, "111 task: " + task);
                    if (task.isSuccessful() && task.getResult() != null) {
                        MainActivity.mLocation = task.getResult();
                        LogPion.w(TAG, "task.getResult().getLongitude(): " + task.getResult().getLongitude());
                    }
                }
            };

            mFusedLocationClient.getLastLocation().addOnCompleteListener(getActivity(), completeListener);
        }
        // The return value is discarded; the call matters because it stores any cached GPS or
        // network fix in MainActivity.mLocation.
        getLastLocation();
    }

    /**
     * Polls every 500 ms until a fix exists, then triggers device registration. It stops silently
     * once the fragment is detached. For example, if a fix arrives 2.3 s after onActivityResult,
     * runs happen at 1.0, 1.5, 2.0 and 2.5 s, and registration is sent at 2.5 s. The IntroFragment
     * found by class name must be present in the activity.
     */
    private Runnable goMainRunable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) return;
            LogPion.w(TAG, "goMainRunable getLocation() : " + getLocation());
            LogPion.w(TAG, "goMainRunable mLocation : " + MainActivity.mLocation);
            if(getLocation() == null){
                //위치 아직 못 가지고 있음
                new Handler().postDelayed(goMainRunable,500);
            } else {
                //위치가 있으므로 단말 등록 요청
                ((IntroFragment) ((CommonBaseActivity) getActivity()).getFindFragment(IntroFragment.class.getName())).sendRequestDeviceReg();
            }
        }
    };

    /**
     * Receives the batches from requestLocationUpdates and keeps only the newest fix of each
     * batch.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            LogPion.w(TAG, "locationCallback: " + locationResult);
            LogPion.w(TAG, "mLocation: " + MainActivity.mLocation);
            List<Location> locationList = locationResult.getLocations();
            // An empty batch leaves the previous fix in place.
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                MainActivity.mLocation = locationList.get(locationList.size() - 1);
                LogPion.w(TAG, "222 mLocation: " + MainActivity.mLocation);

            }
        }
    };



    /**
     * Set from onActivityCreated and returned by the getContext override. getColor(int) and
     * getDrawable(int) use it directly, so they need onActivityCreated to have run.
     */
    private Context mContext;

    /**
     * Turns the activity's keypad events into the two overridable hooks below, so subclasses never
     * implement the listener themselves.
     */
    private KeypadStatusListener mKeypadStatusListener = new KeypadStatusListener() {
        @Override
        public void keyPadStatus(KeypadStatus status) {
            onKeyPadStatus(status);
        }

        @Override
        public void currentViewSize(int viewSize) {
            onViewSize(viewSize);
        }
    };

    /**
     * No-op by default; subclasses override it to react to the keypad being shown or hidden.
     */
    public void onKeyPadStatus(KeypadStatusListener.KeypadStatus status){}

    /**
     * No-op by default; receives the current view size reported with keypad changes.
     */
    public void onViewSize(int viewSize){}

    /**
     * Empty hooks that subclasses may override for the navigation back button.
     */
    public void hideNavigationBackButton() {}

    public void showNavigationBackButton() {}

    /**
     * Makes no new request; it only logs and returns whatever fix the location paths last stored.
     */
    protected Location getLocation() {
        LogPion.w(TAG, "getLocation mLocation: " + MainActivity.mLocation );
        return MainActivity.mLocation;
    }

    /**
     * Tries sources in order: the GPS provider's last known fix, then the network provider's, then
     * the shared static. A fresh provider fix also overwrites the static. It returns null when
     * fine permission is missing (after asking with 24602) or when any exception is thrown. For
     * example, if GPS has no fix but the network provider has one, that network fix is stored and
     * returned.
     */
    public Location getLastLocation() {
        Location location = null;
        try {
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            }

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
                // 다시 보지 않기가 체크되어 권한 요청 설명을 보여줄 수 없는 경우
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ){
                    Toast.makeText(this.getContext(),"다시 보지 않기 체크 한 경우, 설정에서 권한을 추가 시켜주세요",Toast.LENGTH_SHORT).show();
                }
                //혹시 권한에 동의하지 않았을 경우, 사용자로 부터 권한 요청 창 셋팅
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION1);
                return null;
            }
            LogPion.w(TAG, "getLastLocation mLocation: " + MainActivity.mLocation );
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            LogPion.w(TAG, "111 getLastLocation mLocation: " + location );
            if (location == null) {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            LogPion.w(TAG, "222 getLastLocation mLocation: " + location );
            if(location != null){
                MainActivity.mLocation = location;
            }else if(MainActivity.mLocation != null) {
                location = MainActivity.mLocation;
            }
            LogPion.w(TAG, "getLastLocation mLocation: " + location );
            return location;
        } catch (Exception ex) {
            LogPion.w("TAG" , "getLastLocation Exception " + ex.getMessage());
        }

        return null;
    }

    //권한 처리에 대한 응답을 활성 처리
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is examined. Codes other than the two location codes still
        // show the toast but trigger nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this.getContext(),"Permission granted",Toast.LENGTH_SHORT).show();
            switch (requestCode){
                case REQUEST_CODE_LOCATION1:
                    // Only reads the shared static; the result is discarded.
                    getLocation();
                    break;
                case REQUEST_CODE_LOCATION2:
                    startLocationUpdates();
                    break;
            }
        } else {
            Toast.makeText(this.getContext(),"Permission denied",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, so network-only
     * positioning counts as enabled; returns false when the fragment is detached.
     */
    protected boolean checkGPSEnabled() {
        FragmentActivity context = getActivity();
        if (context == null)
            return false;

        LogPion.w(TAG, "checkGPSEnabled mLocation: " + MainActivity.mLocation );
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean result = false;
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            result = true;
        }
        return result;
    }

    @Override
    public void onLocationChanged(Location loc) {
        LogPion.w(TAG, "onLocationChanged: " + loc );
        if (loc != null) {
            MainActivity.mLocation = loc;
        }
    }

    /**
     * Returns null instead of throwing when the fragment has no view yet or any more.
     */
    protected View findViewById(int nResId){
        if(getView() == null)
            return null;

        return getView().findViewById(nResId);
    }

    /**
     * The view must exist and be a TextView; the cast and setText have no null check. The view is
     * returned so the caller can keep styling it.
     */
    protected TextView setText(int nResId, String str) {
        str = StringUtil.notNullString(str);
        TextView txtView = (TextView) findViewById(nResId);
        txtView.setText(str);
        return txtView;
    }

    /**
     * Unlike findViewById above, this reads getView() directly, so it needs the view to exist.
     */
    protected View setOnClickListener(final int nResId, final View.OnClickListener Listener){
        View v = getView().findViewById(nResId);
        v.setOnClickListener(Listener);
        return v;
    }

    /**
     * Defaults that allow back and home navigation; subclasses override them to block either.
     */
    public boolean isCanBackPressed() {
        return true;
    }

    public boolean isCanGoHome() {
        return true;
    }

    /**
     * This and the navigation helpers that follow forward to the host activity only while the
     * fragment is attached; when it is detached they do nothing.
     */
    protected void goMenu(MenuInfo.MENU menu, Bundle bundle, boolean isSideMenu){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).goMenu(menu, bundle, isSideMenu);
            return;
        }
    }

    protected void addTransaction(Class<? extends Fragment> cls, Bundle bundle){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).addTransaction(cls, bundle);
            return;
        }
    }

    protected void addTransaction(Class<? extends Fragment> cls){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).addTransaction(cls);
            return;
        }
    }

    protected void addTransaction(Fragment pFrag, Bundle bundle){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).addTransaction(pFrag, bundle);
            return;
        }
    }

    protected void addTransaction(Fragment pFrag){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).addTransaction(pFrag);
            return;
        }
    }

    protected void replaceTransaction(Class<? extends Fragment> cls){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).replaceTransaction(cls);
            return;
        }
    }

    protected void replaceTransaction(Class<? extends Fragment> cls, Bundle args){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).replaceTransaction(cls, args);
            return;
        }
    }

    protected void isCanSideMenuOpen(){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).isCanSideMenuOpen();
            return;
        }
    }

    protected void setJavaTaxiTitle(String pTitle){
        if(StringUtil.isEmptyString(pTitle)) {
        }
    }

    protected void setKeyPadStatusListener(KeypadStatusListener listener){
        if(getActivity() != null) {
            ((CommonBaseActivity) getActivity()).setKeyPadStatusListener(listener);
            return;
        }
    }

    /**
     * Registers this fragment's keypad listener again each time it becomes visible, the same
     * registration made in onActivityCreated.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            setKeyPadStatusListener(mKeypadStatusListener);
        }
    }

    protected void onBackPressed() {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).onBackPressed();
        }
    }

    protected void onRealBackPressed() {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).onRealBackPressed();
        }
    }

    protected void onRealBackPressed(int pDepthCount) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).onRealBackPressed(pDepthCount);
        }
    }

    protected void gotoTransaction(String pClassName) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).gotoTransaction(pClassName);
        }
    }

    protected Fragment getCurrentFragment() {
        if(getActivity() != null) {
            return ((CommonBaseActivity)getActivity()).getCurrentFragment();
        }
        return null;
    }

    /**
     * Returns -1 when the fragment is detached, so callers can tell that apart from a real count
     * of 0.
     */
    protected int getFragementStackCount() {
        if(getActivity() != null) {
            return ((CommonBaseActivity)getActivity()).getFragementStackCount();
        }
        return -1;
    }

    protected void goMainFragment(){
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).goMainFragment();
        }
    }

    protected void goHome() {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).goHome();
        }
    }

    public void goRealHome() {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).goRealHome();
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Overridden to return the stored activity, so it returns null until onActivityCreated has set
     * it.
     */
    @Override
    public Context getContext() {return mContext;}

    /**
     * Null when the fragment is detached.
     */
    public JavaTaxiApplication getApp(){
        if(getActivity() != null) {
            return ((CommonBaseActivity)getActivity()).getApp();
        }
        return null;
    }

    public void setJavaTypeface(ViewGroup pRootView){
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).setJavaTypeface(pRootView);
        }
    }

    public void setJavaTypeface(ViewGroup pRootView, String pTypefaceType){
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).setJavaTypeface(pRootView, pTypefaceType);
        }
    }

    /**
     * From API 23 it goes through ContextCompat; below that it uses the Resources lookup, which
     * ignores themes.
     */
    protected final int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    protected final int getColor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(mContext, id);
        } else {
            return mContext.getResources().getColor(id);
        }
    }

    /**
     * The branch below API 23 calls Context.getDrawable, which exists only from API 21.
     */
    protected final Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getDrawable(id);
        }
    }

    protected final Drawable getDrawable(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getDrawable(mContext, id);
        } else {
            return mContext.getDrawable(id);
        }
    }

    /**
     * Picker dialogs are shown by the activity; the listener receives the chosen value.
     */
    protected void showDatePickerPopup(DatePickerDialog.OnDateSetListener listner) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showDatePickerPopup(listner);
        }
    }

    protected void showTimePickerPopup(TimePickerDialog.OnTimeSetListener listner) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showTimePickerPopup(listner);
        }
    }

    /**
     * Same as the three-argument overload with no click listener.
     */
    public void showAlertDialog(String pTitle, String pContents) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showAlertDialog(pTitle, pContents, null);
        }
    }

    public void showAlertDialog(String pTitle, String pContents, DialogInterface.OnClickListener onClickListener) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showAlertDialog(pTitle, pContents, onClickListener);
        }
    }

    public void showAlertDialog(String pTitle, String pContents, int pGravity,
                                DialogInterface.OnClickListener onClickListener) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showAlertDialog(pTitle, pContents, pGravity, onClickListener);
        }
    }

    public void showAlertDialog(String pTitle, String pContents,
                                DialogInterface.OnClickListener oncolicklistener1,
                                DialogInterface.OnClickListener oncolicklistener2) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showAlertDialog(pTitle, pContents, oncolicklistener1, oncolicklistener2);
        }
    }

    public void showAlertDialog(String pTitle, String pContents,
                                String pButtonText1, String pButtonText2,
                                DialogInterface.OnClickListener oncolicklistener1,
                                DialogInterface.OnClickListener oncolicklistener2) {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showAlertDialog(pTitle, pContents, pButtonText1,
                    pButtonText2, oncolicklistener1, oncolicklistener2);
        }
    }

    public void dismissAlertDialog() {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).dismissAlertDialog();
        }
    }

    public void showLoadingDialog() {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if(getActivity() != null) {
            ((CommonBaseActivity)getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * Copies the current filters and appends the new one last, so existing filters keep their
     * order and run first. For example, two existing filters become an array of three, with the
     * new one at index 2. A null array yields a single-element array.
     */
    public void addFilter( EditText editText, InputFilter addfilter ) {
        InputFilter[] arr = editText.getFilters();
        InputFilter[] arr2;

        if (arr != null) {
            arr2 = new InputFilter[arr.length + 1];
            int index = 0;
            for (InputFilter inputFilter : arr) arr2[index++] = inputFilter;
            arr2[index] = addfilter;
        } else {
            arr2 = new InputFilter[1];
            arr2[0] = addfilter;
        }

        editText.setFilters(arr2);
    }

    /**
     * Shows the error dialog; its OK button calls the activity's back handling, closing the
     * current screen when attached.
     */
    @Deprecated
    protected void onNetworkErrorFragmentFinishProcess(final NetworkData result) {
        onNetworkErrorProcess(result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Deprecated
    protected void onNetworkErrorProcess(final NetworkData result) {
        onNetworkErrorProcess(result, null);
    }

    /**
     * The message joins the JSON "message" and "detail" fields with no separator; optString yields
     * an empty string for a missing key. For example, {"message":"A","detail":"B"} gives "AB". The
     * fixed text is used only when the result has no JSON body, and result itself must be
     * non-null.
     */
    @Deprecated
    protected void onNetworkErrorProcess(final NetworkData result, DialogInterface.OnClickListener onclick) {
        String errorMsg = "통신 중 알수 없는 오류가 발생하였습니다.";
        JSONObject obj = result.getResult();
        if(obj != null){
            errorMsg = obj.optString("message")+obj.optString("detail");
        }
        DialogUtils.showOKDialog(getActivity(), "알림", errorMsg, onclick);
    }

    /**
     * Uses the fixed title and generic network-error text, then delegates to the three-argument
     * overload.
     */
    @Deprecated
    protected void onCommonNetWorkErrorPopup(DialogInterface.OnClickListener onclick) {
        String title = "알림";
        String message = "통신 중 알수 없는 오류가 발생하였습니다.";
        onCommonNetWorkErrorPopup(title, message, onclick);
    }

    @Deprecated
    protected void onCommonNetWorkErrorPopup(String message, DialogInterface.OnClickListener onclick) {
        String title = "알림";
        onCommonNetWorkErrorPopup(title, message, onclick);
    }

    @Deprecated
    protected void onCommonNetWorkErrorPopup(String title, String message, DialogInterface.OnClickListener onclick) {
        DialogUtils.showOKDialog(getActivity(), title, message, onclick);
    }

    @Deprecated
    protected void onCommonPopup(String title, String message, DialogInterface.OnClickListener onclick) {
        DialogUtils.showOKDialog(getActivity(), title, message, onclick);
    }

    /**
     * Only the OK button gets a listener; cancel is passed null.
     */
    @Deprecated
    protected void onCommonOKCancelPopup(String title, String message, DialogInterface.OnClickListener onclick) {
        DialogUtils.showOKCancelDialog(getActivity(), title, message, onclick, null);
    }
}
