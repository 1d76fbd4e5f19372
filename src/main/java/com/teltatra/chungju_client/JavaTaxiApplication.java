/*
 * Serves as the app-wide state holder that other components reach by casting
 * getApplicationContext(). At startup it installs a crash handler that logs the full cause chain,
 * then passes the crash on to the previous handler. It lazily creates one preference wrapper and
 * exposes typed getters and setters over fixed keys, so those values persist across restarts. The
 * center number, push bundle and unit info live only in fields and are lost when the process ends.
 * It caches the phone number, device ID and typeface after the first successful read.
 */
package com.teltatra.chungju_client;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.teltatra.chungju_client.info.UnitInfo;
import com.teltatra.chungju_client.util.JavaTaxiPreference;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JavaTaxiApplication extends Application {
    private static final String TAG = JavaTaxiApplication.class.getCanonicalName();

    /**
     * Created on first use by getPreference; every other method goes through that getter rather
     * than reading this field.
     */
    private JavaTaxiPreference mPagodaPreference = null;
    private UnitInfo mUnitInfo = null;

    /**
     * An empty string means "not loaded yet": getPhoneNumber and getUUID query the system again
     * while their value is empty.
     */
    private String mCenterNumber = "";
    private String mPhoneNumber = "";
    private String mUUID = "";

    private Typeface mTypeFace = null;

    /**
     * Kept only in memory, so it is null again after a process restart.
     */
    private Bundle mPushParseData = null;

    public static final String AGREEMENT					= "AGREEMENT";			// 이용약관
    public static final String PNAGREEMENT					= "PNAGREEMENT";		// 개인정보약관

    public static final int REQUEST_CHECK_SETTINGS = 0x38;
    /**
     * UPDATE_FIRST
     * 최초 설치여부
     * */
    public static String UPDATE_FIRST = "UPDATE_FIRST";
    /**
     * setUPDATE_FIRST(String)
     * 최초설치구분
     *
     * */
    public static void setUPDATE_FIRST(String data){
        // UPDATE_FIRST is a mutable static, so the new value is seen everywhere. It goes back to
        // "UPDATE_FIRST" when the process restarts.
        UPDATE_FIRST = data;
    }


    /**
     * mLogFilePwd
     * <pre>
     *     로그 파일 암호화에 사용하는 KEY
     * </pre>
     */
    public static String mLogFilePwd = "PLACEHOLDER_KEY_";
    /**
     * isEncrypt
     * <pre>
     *     로그 파일 암호화 여부 true 일경우 암호화 적용
     * </pre>
     */
    public static boolean isEncrypt = true;

    /**
     * Defaults to false; nothing in this class sets it.
     */
    public static boolean isFirst;

    @Override
    public void onCreate() {
        // The previous handler is captured first so the new one can chain to it.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    // If a second uncaught exception reaches this handler, logging is skipped and
                    // the exception goes straight to the old handler, so a failure while logging
                    // cannot loop.
                    private volatile boolean mCrashing = false; //Crash loop detection

                    @Override
                    public void uncaughtException (Thread thread, Throwable e) {
                        try {
                            if (!mCrashing) {
                                mCrashing = true;
                                LogPion.TraceLog(getClass(), "[Crash]: " + getStackTrace(e));
                                LogPion.TraceLog(getClass(), "[Crash Log End]");
                            }
                        } finally {
                            // Runs even if logging throws, so the default crash handling still
                            // happens.
                            oldHandler.uncaughtException (thread, e);
                        }
                    }
                });
        // The handler is installed before super.onCreate, so crashes during the rest of startup
        // are logged too.
        super.onCreate();

        try {
            // Class.forName loads and statically initializes this class here on the main thread
            // during startup, rather than wherever it is first used.
            Class.forName("com.teltatra.chungju_client.network.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    private String getStackTrace(Throwable th){
        Throwable tr = th;
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        //Print stack trace from the highest throwable from the chain
        while(tr!=null){
            tr.printStackTrace(printWriter);
            tr = tr.getCause(); //Move recursive to the just crashed throwable
        }
        final String stacktraceAsString = result.toString();
        printWriter.close();

        return stacktraceAsString;
    }
    public JavaTaxiPreference getPreference() {
        // All preference-backed values share the "JavaTaxi" preference name.
        if(mPagodaPreference == null) mPagodaPreference = new JavaTaxiPreference(getApplicationContext(), "JavaTaxi");
        return mPagodaPreference;
    }

    public void setPushParseData(Bundle _rParseBundle) {
        mPushParseData = _rParseBundle;
    }

    public Bundle getPushParseData() {
        return mPushParseData;
    }

    public void setPushToken(String token) {
        getPreference().setString("FCM_PUSH_TOKEN", token);
    }

    public String getPushToken() {
        return getPreference().getString("FCM_PUSH_TOKEN", "");
    }

    /* 송크라 */
    public void setSecureContractOnOff(boolean flag) {
        getPreference().setBoolean("USER_SECURE_CONTRACT_ON_OFF", flag);
    }

    /**
     * defValue is returned when the key has never been written.
     */
    public boolean getSecureContractOnOff(boolean defValue) {
        return getPreference().getBoolean("USER_SECURE_CONTRACT_ON_OFF", defValue);
    }

    public void setSecureContractMember(ArrayList<HashMap<String, String>> _rSecureUserArrayList) {
        getPreference().setHashMapList("USER_SECURE_CONTRACT_MEMBER"
                , _rSecureUserArrayList);
    }

    public ArrayList<HashMap<String, String>> getSecureContractMember() {
        return getPreference().getHashMapList("USER_SECURE_CONTRACT_MEMBER");
    }

    public void setUserPosition(HashMap<String, String> userPosition) {
        getPreference().setHashMap("SUCCESS_CALL_USER_DATA", userPosition);
    }

    public HashMap<String, String> getUserPosition() {
        return getPreference().getHashMap("SUCCESS_CALL_USER_DATA");
    }

    public String getCallIdx() {
        return getPreference().getString("CALL_IDX", "");
    }

    public void setCallIdx(String mCallIdx) {
        LogPion.w(TAG, "444 callIdx: "+mCallIdx);
        getPreference().setString("CALL_IDX", mCallIdx);
    }

    public String getCallOptionSetting() {
        return getPreference().getString("CALL_OPTION_SETTING", "");
    }

    public void setCallOptionSetting(String mCallOption) {
        getPreference().setString("CALL_OPTION_SETTING", mCallOption);
    }

    public String getCallOptionMemo() {
        return getPreference().getString("CALL_OPTION_MEMO", "");
    }

    public void setCallOptionMemo(String mCallMemo) {
        getPreference().setString("CALL_OPTION_MEMO", mCallMemo);
    }

    public void setCurrentCallOption(boolean flag) {
        getPreference().setBoolean("CURRENT_CALL_OPTION", flag);
    }

    public boolean getCurrentCallOption(boolean defValue) {
        return getPreference().getBoolean("CURRENT_CALL_OPTION", defValue);
    }

    /**
     * The "_CUR" keys are separate from the base keys, so the two sets can hold different values.
     */
    public void setSecureContractOnOffCur(boolean flag) {
        getPreference().setBoolean("USER_SECURE_CONTRACT_ON_OFF_CUR", flag);
    }

    public boolean getSecureContractOnOffCur(boolean defValue) {
        return getPreference().getBoolean("USER_SECURE_CONTRACT_ON_OFF_CUR", defValue);
    }

    public String getCallOptionSettingCur() {
        return getPreference().getString("CALL_OPTION_SETTING_CUR", "");
    }

    public void setCallOptionSettingCur(String mCallOption) {
        getPreference().setString("CALL_OPTION_SETTING_CUR", mCallOption);
    }

    public String getCallOptionMemoCur() {
        return getPreference().getString("CALL_OPTION_MEMO_CUR", "");
    }

    public void setCallOptionMemoCur(String mCallMemo) {
        getPreference().setString("CALL_OPTION_MEMO_CUR", mCallMemo);
    }

    public String getCenterNumber() {
        return mCenterNumber;
    }

    public void setCenterNumber(String mCenterNumber) {
        this.mCenterNumber = mCenterNumber;
    }

    public String getPhoneNumber() {
        if(StringUtil.isEmptyString(mPhoneNumber)) {
            TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            // Any one of the three permissions is enough to try reading the line number. Without
            // any of them the number stays empty and is re-checked on the next call.
            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) ||

                (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) ||

                (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {

                // If getLine1Number returns null, replaceAll throws and the catch stores "".
                // Example: "+821012345678" becomes "01012345678", and "010-1234-5678" becomes
                // "01012345678".
                mPhoneNumber = telManager.getLine1Number();
                try {
                    mPhoneNumber = mPhoneNumber.replaceAll("\\+82", "0");
                    mPhoneNumber = mPhoneNumber.replaceAll("[^0-9]", "");
                } catch (Exception e) {
                    mPhoneNumber = "";
                }
            }
        }

        // In debug builds an empty number is replaced by a fixed dummy, which is then cached.
        if(LogPion.isDebug() && (mPhoneNumber.length() == 0)) {
            mPhoneNumber = "01000000000";
        }

        LogPion.i("", "mPhoneNumber: "+mPhoneNumber);

        return mPhoneNumber;
    }

    public UnitInfo getUnitInfo() {
        if(mUnitInfo == null) {
            mUnitInfo = new UnitInfo();
        }
        return mUnitInfo;
    }

    public void setUnitInfo(UnitInfo mUnitInfo) {
        this.mUnitInfo = mUnitInfo;
    }

    public String getUUID() {
        if(StringUtil.isEmptyString(mUUID)) {
            TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                try {
                    // A SecurityException or a null ID both end as "", which makes the next call
                    // try again.
                    mUUID = telManager.getDeviceId();
                } catch (SecurityException e) {
                    mUUID = null;
                }
                if (mUUID == null) mUUID = "";
            }

        }
        return mUUID;
    }

    public Typeface getTypeFace() {
        if(mTypeFace == null) {
            AssetManager am = getApplicationContext().getAssets();
            // The font asset is loaded once and the same Typeface is reused for every view.
            mTypeFace = Typeface.createFromAsset(am, "NANUMSQUAREEB.OTF");
        }
        return mTypeFace;
    }

    public void setTypefaceList(ArrayList<View> typeList) {
        if((typeList == null) || (typeList.size() == 0)) return;

        Iterator<View> typeIterator = typeList.iterator();
        while(typeIterator.hasNext()) {
            View v = typeIterator.next();

            // Only views that are Button, TextView or EditText get the typeface; any other view is
            // left unchanged.
            if(v instanceof Button){
                ((Button) v).setTypeface(getTypeFace());
            }else if(v instanceof TextView){
                ((TextView) v).setTypeface(getTypeFace());
            }else if(v instanceof EditText){
                ((EditText) v).setTypeface(getTypeFace());
            }
        }
    }
}
