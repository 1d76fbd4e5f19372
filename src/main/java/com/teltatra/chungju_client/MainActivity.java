/*
 * Hosts the taxi-call client's fragment screens, gating startup on a SIM phone number and a live
 * network before it adds the slide menu and intro fragments and starts push registration. Push
 * payloads arrive at launch through the intent, or later through onNewIntent. While the activity
 * is paused they are buffered in mBundlePushData and replayed in onResume through setPushAction,
 * which maps the numeric "act" field to a screen change or a dialog. Location-settings results
 * come back through onActivityResult, which retries the intro's device registration or opens the
 * main screen after a delay. Fragments ask for speech through a lazily recreated TextToSpeech
 * engine that onDestroy shuts down.
 */
package com.teltatra.chungju_client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teltatra.chungju_client.base.CommonBaseFragment;
import com.teltatra.chungju_client.base.CommonSlideActivity;
import com.teltatra.chungju_client.fragment.IntroFragment;
import com.teltatra.chungju_client.fragment.LeftMenuFragment;
import com.teltatra.chungju_client.fragment.MainFragment;
import com.teltatra.chungju_client.fragment.TaxiCallSuccessFragment;
import com.teltatra.chungju_client.fragment.TaxiCancelFragment;
import com.teltatra.chungju_client.fragment.TaxiEvaluationFragment;
import com.teltatra.chungju_client.fragment.TaxiMsgFragment;
import com.teltatra.chungju_client.fragment.TaxiMsgSuccessFragment;
import com.teltatra.chungju_client.fragment.TaxiRequestFailFragment;
import com.teltatra.chungju_client.info.BaseSlideUIInfo;
import com.teltatra.chungju_client.info.BaseUIInfo;
import com.teltatra.chungju_client.listener.OnTTSListener;
import com.teltatra.chungju_client.statics.FCMStatics;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends CommonSlideActivity implements TextToSpeech.OnInitListener, OnTTSListener {
    public final String                     TAG = getClass().getName();

    /**
     * Latest created instance, returned by getInstance; onDestroy clears it only while it still
     * points at the destroyed activity, so an older instance going away does not wipe a newer one.
     */
    private static Context                  mSContext;

    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 24601;

    public static boolean                   isStart                 = true;
    public static Location                  mLocation;
    private Context                         mContext;
    /**
     * Set in onPause and cleared in onResume; push handling reads it to choose between acting now
     * and buffering the payload.
     */
    private boolean                         mIsOnPause              = false;
    /**
     * Push payload held while paused; putAll merges every push that arrives during one pause into
     * one bundle, with later keys overwriting earlier ones, and onResume replays it once.
     */
    private Bundle                          mBundlePushData;

    private TextToSpeech textToSpeech;

    /**
     * Callback fragments use to ask for speech; the work is done in doSpeakTTX.
     */
    @Override
    public void OnFragmentTTSSpeak(String message) {
        doSpeakTTX(message);
    }

    /**
     * Recreates the engine if onDestroy or a failed construction left it null, then speaks through
     * the API-level branch; exceptions while speaking are caught and logged, so they do not reach
     * the calling fragment.
     */
    private void doSpeakTTX(String message){

        LogPion.w(TAG, "textToSpeech: " + textToSpeech);
        if ( textToSpeech == null ) {
            try {
                textToSpeech = new TextToSpeech(this, this);
                textToSpeech.setLanguage(Locale.KOREA);     // setLanguage

            } catch (IndexOutOfBoundsException e) {
                LogPion.w(TAG, "onCreate textToSpeech Exception 78" + e.getMessage());
            }
        }

        if ( textToSpeech != null ) {
            try {

                // Stopping first cuts off the current utterance, and QUEUE_FLUSH in both speak
                // calls drops anything still queued, so only the newest message is heard.
                textToSpeech.stop();

                LogPion.w(TAG, "TTX message: " + message);

                // API 20 미만 API 21부터 deprecated 되었습니다.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // LOLLIPOP(API 21) 이상 버전에서는 새로운 명령을 사용
                    textToSpeechNew(message);
                } else {

                    // 롤리팝 버전 미만 이전 부터 있던 명령을 사용
                    textToSpeechOld(message);
                }

            } catch (Exception e) {
                LogPion.w(TAG, "doSpeekTTX Exception " + e.getMessage());
            }
        }
    }


    /**
     * Posted one second after location becomes available. If the intro screen is current or still
     * in the stack, device registration resumes there; otherwise the main screen is pushed.
     */
    private Runnable                        goMainRunable           = new Runnable() {
        @Override
        public void run() {
            LogPion.w(TAG, "goMainRunable(): ");
            if( (getCurrentFragment() instanceof IntroFragment) || getFindFragment( IntroFragment.class.getName() ) != null ){
                ((IntroFragment) getFindFragment(IntroFragment.class.getName())).sendRequestDeviceReg();
            }else{
                addTransaction(MainFragment.class);
            }
        }
    };

    /**
     * Returns null before the first onCreate and after the last instance is destroyed.
     */
    public static synchronized Context getInstance()  {
        return mSContext;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogPion.w(TAG, "MA Permission requestCode: " + requestCode);

        // Only the first result is checked; an empty result array, as from a cancelled request, is
        // treated as a denial.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ) {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSContext = this;

        // In debug builds the thread policy permits everything, so work on the main thread raises
        // no StrictMode violations.
        if (LogPion.isDebug()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }

        LogPion.TraceLog(TAG);
        // Without a phone number the dialog's button finishes the activity, and the early return
        // skips fragments, push setup and TTS.
        if(StringUtil.isEmptyString(getApp().getPhoneNumber())){
            showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.no_usim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }


        Log.w(TAG, getHashKey(this));
        // When offline, doCheckNetwork shows its own dialog; the same setup then runs from
        // onActivityResult for request 0xff once the user comes back from settings.
        if(doCheckNetwork()) {
            // The menu fragment is added before the intro, and both use commitAllowingStateLoss so
            // a commit after the state is saved does not throw.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.leftSlideMenu, LeftMenuFragment.getInstance(), LeftMenuFragment.class.getName())
                    .commitAllowingStateLoss();

            //인트로 화면
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, IntroFragment.getInstance(), IntroFragment.class.getName())
                    .commitAllowingStateLoss();


            // A push bundle from a notification tap that launched the activity goes to the
            // application object instead of being handled here.
            if (getIntent() != null && getIntent().getExtras() != null) {
                getApp().setPushParseData(getIntent().getBundleExtra("FCM_PUSH_BUNDLE_DATA"));
            }

            startFCM();
            getApp().setCurrentCallOption(false);
        }
        // The engine is built whether or not the network check passed; onInit is called later,
        // asynchronously.
        try {
            textToSpeech = new TextToSpeech(this, this);
            textToSpeech.setLanguage(Locale.KOREA);     // setLanguage

        } catch (IndexOutOfBoundsException e) {
            LogPion.w(TAG, "onCreate textToSpeech Exception " + e.getMessage());
        }
    }

    /**
     * Returns true when the active network is connected or connecting. When it is false, the
     * dialog's first button finishes the activity and the second opens system settings with
     * request code 0xff, whose result runs this check again.
     */
    private boolean doCheckNetwork(){
        boolean isNetWorkAvailable = false;

        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 활성 네트워크가 연결되어 있는지 체크
        NetworkInfo mobile = manager.getActiveNetworkInfo();
        if (mobile != null && mobile.isConnectedOrConnecting()) {
            // 인터넷 연결가능
            isNetWorkAvailable = true;
        }
        if(!isNetWorkAvailable){
            showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.text_network_need_on_message), "종료","설정", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent, 0xff);
                }
            });
        }
        return isNetWorkAvailable;
    }

    /**
     * Gives the base class the layout this activity inflates.
     */
    @Override
    protected BaseUIInfo makeBaseUIInfo() {
        BaseSlideUIInfo uiInfo = new BaseSlideUIInfo();
        uiInfo.mMainLayoutId = R.layout.activity_main;
        return uiInfo;
    }

    /**
     * Hashes each signing certificate with SHA and Base64-encodes it with flag 0 (DEFAULT, which
     * ends the text with a newline). With several signatures only the last hash is returned, and
     * any exception leaves the result null.
     */
    public static String getHashKey(Context context) {
        final String TAG = "KeyHash";
        String keyHash = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));
                LogPion.w(TAG, "keyHash: "+ keyHash);
            }
        } catch (Exception e) {
            Log.e("name not found", e.toString());
        }

        if (keyHash != null) {
            return keyHash;
        } else {
            return null;
        }
    }

    /**
     * True when either the GPS or the network provider is on, so network-only location also counts
     * as enabled.
     */
    protected boolean checkGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS 또는 네트워크 위치 제공자가 켜져 있는지 확인
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Handles three request codes: the location-settings check, 57 for the system location screen,
     * and 0xff for the network settings screen, which is handled after the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogPion.w("onActivityResult", "requestCode : " + requestCode);
        LogPion.w("onActivityResult: ", "resultCode : " +resultCode);
        LogPion.w("onActivityResult", "data : " + data);

        switch (requestCode) {
            case JavaTaxiApplication.REQUEST_CHECK_SETTINGS:
                // Location settings are satisfied, so the intro or main step is retried after 1000
                // ms.
                if(resultCode == RESULT_OK){
                    new Handler().postDelayed(goMainRunable,1000);
                }
                else {
                    // When declined, the current fragment restarts location; if both providers are
                    // still off, a dialog sends the user to the system location screen with
                    // request code 57.
                    if (getCurrentFragment() instanceof CommonBaseFragment) {
                        ((CommonBaseFragment) getCurrentFragment()).startLocation();
                    }
                    if(!checkGPSEnabled()){
                        LogPion.w(TAG, "startLocationUpdates : call showDialogForLocationServiceSetting");
                        showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_main_gps_check), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 57);
                            }
                        });
                    }

                }
                break;
            // Returning from the location screen: if a provider is on, the same delayed retry
            // runs; if not, the dialog is shown again, so the loop repeats until location is
            // enabled.
            case 57:
                if(checkGPSEnabled()){
                    LogPion.w(TAG, "onActivityResult : GPS 활성화 되있음");
                    new Handler().postDelayed(goMainRunable,1000);
                }else{
                    showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_main_gps_check), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 57);
                        }
                    });
                }
                break;
            default:

                break;
        }
        // Repeats onCreate's setup after the network settings screen. If the network is still
        // down, doCheckNetwork shows its dialog again and nothing is added.
        if(requestCode == 0xff){
            if(doCheckNetwork()) {
                //메뉴 등록
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.leftSlideMenu, LeftMenuFragment.getInstance(), LeftMenuFragment.class.getName())
                        .commitAllowingStateLoss();

                //인트로 화면
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, IntroFragment.getInstance(), IntroFragment.class.getName())
                        .commitAllowingStateLoss();


                if (getIntent() != null && getIntent().getExtras() != null) {
                    getApp().setPushParseData(getIntent().getBundleExtra("FCM_PUSH_BUNDLE_DATA"));
                }

                startFCM();
                getApp().setCurrentCallOption(false);
            }
        }

        // The base class receives the result only after this activity has acted on it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A push bundle takes precedence over a token extra. The token only triggers sendPushToken;
     * its value is not stored here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogPion.w(TAG, "onNewIntent intent: " + intent);
        Bundle bd = intent.getBundleExtra("FCM_PUSH_BUNDLE_DATA");
        String token = intent.getStringExtra("FCM_PUSH_TOKEN");
        if(bd != null) {
            if (mIsOnPause == false) {
                setPushAction(bd);
            } else {
                if (mBundlePushData == null)
                    mBundlePushData = new Bundle();

                mBundlePushData.putAll(bd);
            }
        }else if(!StringUtil.isEmptyString(token)){
            sendPushToken();
        }
    }




    /**
     * Clears the buffer first so onResume does not replay the same push. A missing or non-numeric
     * "act" (Integer.parseInt throws NumberFormatException for null) stays 0 and returns. For
     * example, "3" becomes TYPE_3, while an act with no matching constant, such as 42, leaves
     * TYPE_0 and falls to default.
     */
    private void setPushAction(final Bundle bundle){
        mBundlePushData = null;

        LogPion.w(TAG, "bundle: " + bundle);
        int act = 0;
        try {
            act = Integer.parseInt(bundle.getString("act"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        LogPion.w(TAG, "act: " + act);

        //act 값이 없거나 잘못된 경우 처리하지 않는다.
        if(act == 0)
            return;

        FCMStatics.PushType type = FCMStatics.PushType.TYPE_0;
        try{
            type = FCMStatics.PushType.valueOf("TYPE_" + act);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Any open dialog is dismissed before acting, so the new push's screen or dialog is not
        // hidden behind an older one.
        dismissAlertDialog();

        LogPion.w(TAG, "Main type: " + type);

        switch (type){


            case TYPE_1:

                // The request-failure screen is added only if it is neither current nor in the
                // stack, so repeated pushes do not stack copies; the push's "div" is passed on as
                // CHOOSE_TYPE.
                if (!(getCurrentFragment() instanceof TaxiRequestFailFragment) && getFindFragment(TaxiRequestFailFragment.class.getName()) == null) {
                    Bundle bd = new Bundle();
                    bd.putString("CHOOSE_TYPE", bundle.getString("div"));
                    addTransaction(TaxiRequestFailFragment.class, bd);
                }
                break;

            case TYPE_2: {
                LogPion.w(TAG, "TYPE_2");
                String callIdx;
                callIdx = "";
                // The call index stored in the application wins; the push's "callidx" is used only
                // when the stored one is empty.
                try {
                    callIdx = getApp().getCallIdx();

                    if(StringUtil.isEmptyString(callIdx)){
                        callIdx = bundle.getString("callidx");
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //1.8초 후 콜 상태 확인
                LogPion.w(TAG, "##### callIdx: " + callIdx);
                final String finalCallIdx = callIdx;
                // After 1800 ms, nothing happens if the dispatched screen is already present.
                // Otherwise the main screen is asked for the call status, or goHome runs if it is
                // absent. If paused by then, the push is buffered, and replaying it in onResume
                // runs the 1800 ms wait again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogPion.w(TAG, "##### TYPE_2 mIsOnPause: " + mIsOnPause);
                        if (!mIsOnPause) {
                            LogPion.w(TAG, "##### TYPE_2 getFragementStackCount() == : " + getFragementStackCount());
                            if (!(getFindFragment(TaxiCallSuccessFragment.class.getName()) != null)) {
                                if (getFindFragment(MainFragment.class.getName()) != null) {
                                    LogPion.TraceLog(TAG + "##### TYPE_2 MainFragment ");
                                    ((MainFragment) getFindFragment(MainFragment.class.getName())).sendRequestCallStatus(finalCallIdx);
                                } else {
                                    LogPion.w(TAG, "##### goHome(): ");
                                    goHome();
                                }

                            }
                        } else {
                            if (mBundlePushData == null)
                                mBundlePushData = new Bundle();

                            mBundlePushData.putAll(bundle);
                        }
                    }
                }, 1800L);
            }
                break;

            // TYPE_3 has three outcomes: the dispatched screen opens chat, the main screen is
            // flagged to open chat after goHome, or an open chat screen fetches its next messages.
            case TYPE_3:
                // With no chat screen open, the dispatched screen opens it, or else MainFragment is
                // told to open chat after goHome. With one open, the message list is refreshed.
                if (getFindFragment(TaxiMsgFragment.class.getName()) == null && getFindFragment(TaxiCallSuccessFragment.class.getName()) != null) {
                    ((TaxiCallSuccessFragment) getFindFragment(TaxiCallSuccessFragment.class.getName())).goChat();
                } else if (!(getCurrentFragment() instanceof TaxiMsgFragment) && getFindFragment(TaxiMsgFragment.class.getName()) == null) {
                    // A replaced-in screen such as AgreementFragment also stands under MainFragment's tag.
                    Fragment mainFragment = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
                    if (mainFragment instanceof MainFragment) {
                        ((MainFragment) mainFragment).setGoChat(true);
                    }
                    goHome();
                }else{
                    ((TaxiMsgFragment) getFindFragment(TaxiMsgFragment.class.getName())).sendRequestGetMsgListNext();
                }
                break;
            case TYPE_4:
                // Pushes the cancellation screen without arguments, whatever is currently shown.
                addTransaction(TaxiCancelFragment.class);
                break;
            // Copies the member index, call index and member name into the rating screen's
            // arguments; a missing key is passed on as null.
            case TYPE_5: {
                Bundle bd = new Bundle();
                String memidx = bundle.getString("memidx");
                String callidx = bundle.getString("callidx");
                String memname = bundle.getString("memname");


                bd.putString("memidx", memidx);
                bd.putString("callidx", callidx);
                bd.putString("memname", memname);
                addTransaction(TaxiEvaluationFragment.class, bd);
            }
                break;
            case TYPE_6:
                addTransaction(TaxiMsgSuccessFragment.class);
                break;
            case TYPE_7:
                LogPion.w(TAG, "111 getFragementStackCount(): " + getFragementStackCount());


                // TYPE_7 returns without a dialog when the main screen is already in the stack;
                // otherwise confirming the dialog calls goMainFragment.
                if(getFindFragment(MainFragment.class.getName()) != null){
                    LogPion.w(TAG, "111 MainFragment ");
                    return;
                }

                this.showAlertDialog(getString(R.string.taxicall_notice), getString(R.string.taxicall_take_taxi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goMainFragment();
                    }
                });

                break;

            case TYPE_8: {
                String alert = bundle.getString("alert");
                // Shows the push's alert text in a dialog whose button has no action.
                showAlertDialog(getString(R.string.taxicall_notice), alert, null);
            }
                break;

            case TYPE_9: {
                final String alert = bundle.getString("alert");
                final String url = bundle.getString("url");
                // Confirming opens the push's url. Component and selector are cleared so the
                // intent is resolved only by its action, data and BROWSABLE category.
                showAlertDialog(getString(R.string.taxicall_notice), alert, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setComponent(null);
                        i.setSelector(null);
                        startActivity(i);
                    }
                });
            }
                break;

            default:
                break;
        }
    }


    /**
     * API-level wrappers, chosen in doSpeakTTX by SDK_INT.
     */
    private void textToSpeechOld(String message){
        ttsUnder20(message);
    }

    private void textToSpeechNew(String message){
        ttsGreater21(message);
    }


    /**
     * API 20 이하 TTS
     * @param text String
     */
    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        // The map-based speak call carries its utterance id as a parameter, here the fixed id
        // "MessageId".
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    /**
     * API 21 이상 TTS
     * @param text String
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The utterance id is this activity's hashCode, so every message from one instance shares
        // the same id.
        String utteranceId = hashCode() + "";
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // From here on, push handling buffers payloads instead of changing screens.
        mIsOnPause = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnPause = false;

        LogPion.w(TAG, "mBundlePushData: " + mBundlePushData);
        // setPushAction clears mBundlePushData before acting, so a replayed push is not replayed
        // again on the next resume.
        if (mBundlePushData != null) {
            setPushAction(mBundlePushData);
        }
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            // Shutdown releases the engine, and nulling the field lets doSpeakTTX or onInit build
            // a fresh one if they run later.
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        if (mSContext == this) {
            mSContext = null;
        }
        super.onDestroy();

    }

    /**
     * Engine-ready callback. If the field is null by then, a new engine is built, which calls
     * onInit again. On success the Korean locale is applied again now that the engine reports it
     * is ready.
     */
    @Override
    public void onInit(int status) {

        LogPion.w(TAG, "textToSpeech: " + textToSpeech);
        if ( textToSpeech == null ) {
            try {
                textToSpeech = new TextToSpeech(this, this);
                textToSpeech.setLanguage(Locale.KOREA);     // setLanguage

            } catch (IndexOutOfBoundsException e) {
                LogPion.w(TAG, "onCreate textToSpeech Exception 78" + e.getMessage());
            }
        }
        if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
            textToSpeech.setLanguage(Locale.KOREA);
        }
    }
}
