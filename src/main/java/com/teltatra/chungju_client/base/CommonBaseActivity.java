/*
 * Hosts a stack of screens in R.id.container on top of a base screen tagged with MainFragment's
 * class name, and routes phone permissions, push-token registration, dialogs and keypad detection
 * for subclasses. addTransaction pushes a screen by hiding the base and the current top and adding
 * a back-stack entry whose name equals the new fragment's tag; the back, home and goto methods pop
 * entries and show whatever the popped screens covered. Because entry names double as tags, every
 * lookup of the screen under the top goes through findFragmentByTag with an entry name. onCreate
 * must run first: it builds the layout from the subclass's makeBaseUIInfo and records the display
 * height that onGlobalLayout compares against.
 */
package com.teltatra.chungju_client.base;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.teltatra.chungju_client.JavaTaxiApplication;
import com.teltatra.chungju_client.R;
import com.teltatra.chungju_client.dialog.LoadingProgressDialog;
import com.teltatra.chungju_client.fragment.MainFragment;
import com.teltatra.chungju_client.fragment.TaxiCallSuccessFragment;
import com.teltatra.chungju_client.info.BaseUIInfo;
import com.teltatra.chungju_client.info.MenuInfo;
import com.teltatra.chungju_client.listener.KeypadStatusListener;
import com.teltatra.chungju_client.listener.NetworkResultListener;
import com.teltatra.chungju_client.network.NetworkData;
import com.teltatra.chungju_client.network.NetworkHelper;
import com.teltatra.chungju_client.network.NetworkLoader;
import com.teltatra.chungju_client.statics.NetworkStatics;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;
import com.teltatra.chungju_client.util.ViewGroupUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

/**
 * Subclasses supply the layout through makeBaseUIInfo; the activity registers itself as the global
 * layout listener and serves as a default click listener.
 */
public abstract class CommonBaseActivity extends FragmentActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Built from the runtime class, so log lines carry the subclass name rather than this base
     * class.
     */
    private final String TAG = getClass().getName();

    /**
     * Holds at most one alert; each showAlertDialog variant dismisses and replaces whatever is
     * showing here.
     */
    private CommonDialog mCommonDialog;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Null until onCreate fills it from makeBaseUIInfo.
     */
    protected BaseUIInfo mBaseUIInfo = null;
    private boolean isCanAppClose = false;
    /**
     * Called once per onCreate; the returned mMainLayoutId becomes the content view, so it must
     * name a layout that contains R.id.container.
     */
    protected abstract BaseUIInfo makeBaseUIInfo();
    /**
     * Kept so the FCM completion callback can show a toast, since inside that anonymous listener
     * "this" is not the activity.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        // Must come before setContentView, which reads the layout id from the object built here.
        mBaseUIInfo = makeBaseUIInfo();
        setContentView(mBaseUIInfo.mMainLayoutId);

        // From here on onGlobalLayout fires on every layout pass of the content view, including
        // the resize when the soft keyboard opens or closes.
        getWindow().getDecorView().findViewById(android.R.id.content).
                getViewTreeObserver().addOnGlobalLayoutListener(this);

        // 최대 디스플레이 사이즈 가져오기 (전체 화면시의 실제 사이즈)
        // 가끔 화면이 실제 사이즈 보다는 줄어 들기 때문에, 이 부분을 체크 한다
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Captured once per onCreate; onGlobalLayout later treats a content height at or below two
        // thirds of this value as "keypad on".
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mDisplaySize = outMetrics.heightPixels;

        // Entries can be null for storage volumes that are not currently available.
        File[] dirs = ContextCompat.getExternalFilesDirs(this, null);

        // Each non-null directory overwrites the path, so the last one wins: for [primary, null,
        // card] the log path becomes the card directory plus "/". If every entry is null,
        // mLogFilePwd keeps whatever value it already had.
        for(int i = 0; i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            JavaTaxiApplication.mLogFilePwd = dirs[i].getPath() + "/";
            LogPion.w(TAG, "Dirs: " + dirs[i]);
        }

        LogPion.w(TAG, "mLogFilePwd: " + JavaTaxiApplication.mLogFilePwd);

        // Runs on every onCreate, so a recreated activity repeats the check and, when needed, the
        // request.
        checkPhonePermission();
    }

    private void checkPhonePermission() {

        String permission = Manifest.permission.READ_PHONE_STATE;

        // The permission that gets requested depends on the API level: READ_PHONE_NUMBERS from API
        // 30, READ_PHONE_STATE below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //New code for API 30
            permission = Manifest.permission.READ_PHONE_NUMBERS;
        }

        // A request is made only when neither phone permission is held; holding either one skips
        // straight to the log in the else branch.
        if ( ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
            // 전화 관련 권한이 모두 없는 경우

            LogPion.w(TAG, "READ_PHONE_NUMBERS ");

            // After an earlier denial the rationale flag is true and nothing is requested this
            // time; otherwise the request goes out with the code that onRequestPermissionsResult
            // matches.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // 이전에 권한 요청이 거부된 경우
                LogPion.w(TAG, "shouldShowRequestPermissionRationale ");

            } else {
                // Request the phone permission
                ActivityCompat.requestPermissions(this, new String[]{permission}, 35129);

                LogPion.w(TAG, "requestPermissions ");
            }

        } else {

            LogPion.w(TAG, "not READ_PHONE_NUMBERS ");

        }

    }

    /**
     * Only the request code used in checkPhonePermission is acted on; results for any other code
     * are logged and otherwise ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        LogPion.w(TAG, "requestCode: " + requestCode);

        for(int i = 0; i < permissions.length; i++) {
            LogPion.w(TAG, "permissions: " + permissions[i]);
        }

        switch (requestCode) {
            case 35129: {
                LogPion.w(TAG, "grantResults.length: " + grantResults.length);
                if (grantResults.length > 0) {
                    LogPion.w(TAG, "grantResults[0]: " + grantResults[0]);
                }

                // The length test comes first because grantResults is empty when the request is
                // interrupted, and that case falls to the "not yet approved" toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "승인이 허가되어 있습니다.",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "아직 승인받지 않았습니다.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch, consumed or not, clears the close flag before normal dispatch continues.
        isCanAppClose = false;

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Forwards the new intent to the screen on top: the fragment of the last back-stack entry, or
     * the fragment tagged with MainFragment's name when the stack is empty.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        String tag = "";

        FragmentManager fragmengManager = getSupportFragmentManager();
        int count = fragmengManager.getBackStackEntryCount();

        if (count == 0) {
            tag = MainFragment.class.getName();
        } else if (count > 0) {
            tag = fragmengManager.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
        }

        // The cast means any fragment found under that tag must extend CommonBaseFragment,
        // otherwise a ClassCastException is thrown; a missing fragment just drops the intent.
        CommonBaseFragment backfragment = (CommonBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (backfragment != null) {
            backfragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * A null menu only shows a toast. A FRAGMENT menu is instantiated by class name through its
     * public no-arg constructor and pushed, and reflection failures are printed with nothing
     * pushed; external browser and app menus are delegated to MenuInfo, and any other menu type
     * does nothing.
     */
    public void goMenu(MenuInfo.MENU menu, Bundle arguments, boolean clearBackStack) {
        if (menu == null) {
            Toast.makeText(this, "Coming Soon!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing runs before the push, so the new screen lands on an emptied stack instead of
        // above the old entries.
        if (clearBackStack) {
            goRealHome();
        }

        if (menu.mMenuType == MenuInfo.MENU_TYPE.FRAGMENT) {

            try {
                Fragment fragment = (Fragment) (Class.forName(menu.mClassName)).newInstance();
                if (arguments != null) {
                    fragment.setArguments(arguments);
                }

                addTransaction(fragment);

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (menu.mMenuType == MenuInfo.MENU_TYPE.EXTBROWSER) {
            MenuInfo.callExtBrowser(this, menu, arguments);
        } else if (menu.mMenuType == MenuInfo.MENU_TYPE.EXTAPP) {
            MenuInfo.callExtApp(this, menu, arguments);
        }

    }

    /**
     * Shorthand for replacing the container content without arguments.
     */
    public void replaceTransaction(Class<? extends Fragment> fragmentClass) {
        replaceTransaction(fragmentClass, null);
    }

    /**
     * The new fragment takes the base slot: it is tagged with MainFragment's name whatever its
     * class and gets no back-stack entry, so addTransaction hides it and the back methods show it
     * again. Creation goes through the public no-arg constructor; reflection failures are printed
     * and the container is left unchanged.
     */
    public void replaceTransaction(Class<? extends Fragment> fragment, Bundle arguments) {

        try {
            Fragment currentFragment = fragment.getConstructor().newInstance();
            if (arguments != null) {
                currentFragment.setArguments(arguments);
            }

            // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing, at
            // the price that the change can be missing if state is later restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, currentFragment, MainFragment.class.getName())
                    .commitAllowingStateLoss();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand for pushing a fragment class without arguments.
     */
    public void addTransaction(Class<? extends Fragment> fragmentClass) {
        addTransaction(fragmentClass, null);
    }

    /**
     * Creates the fragment through its public no-arg constructor and pushes it; if reflection
     * fails the stack is left untouched and only the stack trace is printed.
     */
    public void addTransaction(Class<? extends Fragment> fragment, Bundle arguments) {

        try {
            LogPion.w(TAG, "bundle: " + arguments);
            Fragment currentFragment = fragment.getConstructor().newInstance();
            if (arguments != null) {
                currentFragment.setArguments(arguments);
            }

            addTransaction(currentFragment);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are set on the caller's instance itself before it is pushed; a null bundle keeps
     * whatever arguments it already had.
     */
    public void addTransaction(Fragment fragment, Bundle arguments) {
        try {
            Fragment currentFragment = fragment;
            if (arguments != null) {
                currentFragment.setArguments(arguments);
            }
            addTransaction(currentFragment);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes one screen. The keyboard is hidden first so it does not stay open over the new
     * screen. The fragment's class name serves as both its tag and its back-stack entry name, so
     * pushing the same class twice gives two entries that a lookup by that tag cannot tell apart.
     */
    public void addTransaction(Fragment fragment) {
        InputMethodManager imm = null;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        LogPion.TraceLogW(getClass(), "addTransaction count: " + count);

        String tag = fragment.getClass().getName();

        // With an empty stack only the base screen is visible, so hiding it is enough before the
        // first entry is added.
        if (count == 0) {

            Fragment foregroundFragment = fragmentManager.findFragmentByTag(MainFragment.class.getName());

            if (foregroundFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .hide(foregroundFragment)
                        .commitAllowingStateLoss();
            }

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();

        } else {

            // 백스택이 1개 이상일때 (메인화면이 N(1) 개 이면서 백스택이 1개 이상일때)
            // 현재 Foreround 화면이 보여지고 있을 경우는 뒷 화면을 계속 보여주기 위해 hide 한다.
            Fragment foregroundFragment = fragmentManager.findFragmentByTag(MainFragment.class.getName());

            // The base screen is hidden again here even though the first push already hid it.
            if (foregroundFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .hide(foregroundFragment)
                        .commitAllowingStateLoss();
            }

            // Animation
            Fragment backfragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());

            // The previous top screen, found through the name of the last entry, is hidden too, so
            // only the new screen is visible; the back methods show it again when this entry is
            // popped.
            getSupportFragmentManager().beginTransaction().hide(backfragment)
                    .commitAllowingStateLoss();

            // Arguments are enter, exit, popEnter and popExit: the new screen fades in on push and
            // fades out when popped, while the covered screen is not animated.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0, 0, android.R.anim.fade_out)
                    .add(R.id.container, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }


    }

    /**
     * Returns the most recently added fragment in the manager's list, which can be a hidden one,
     * and null when no fragment has been added.
     */
    public Fragment getCurrentFragment() {

        FragmentManager manager = getSupportFragmentManager();

        if (manager.getFragments().size() == 0) {
            return null;
        } else {
            return manager.getFragments().get(manager.getFragments().size() - 1);
        }
    }

    /**
     * Returns the fragment carrying this tag or null; the lookup runs twice but gives the same
     * result.
     */
    public Fragment getFindFragment(String tag) {

        FragmentManager manager = getSupportFragmentManager();

        if (manager.findFragmentByTag(tag) != null) {
            LogPion.w(TAG, "getFindFragment tag: " + tag);
            return manager.findFragmentByTag(tag);
        } else {
            return null;
        }
    }

    /**
     * The number of pushed screens, not counting the base screen, which has no entry.
     */
    public int getFragementStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * On the main screen (empty stack, or the last added fragment is MainFragment or
     * TaxiCallSuccessFragment) back needs two presses to close; anywhere else the top screen can
     * veto through isCanBackPressed, and if it does not, one screen is popped.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        int cnt = fragmentManager.getBackStackEntryCount();

        LogPion.w(TAG, "onBackPressed count: " + cnt);

        if (cnt == 0 || getCurrentFragment() instanceof MainFragment || getCurrentFragment() instanceof TaxiCallSuccessFragment) {

            // Example: first press at 10000 ms is later than 0 + 2000, so the time is stored and
            // the toast shown; a press at 11500 is within 12000, so the activity finishes; a press
            // at 12500 would count as a new first press.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                Toast.makeText(this, "[뒤로]버튼을 두번 누르시면 종료 됩니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                finish();
            }

        } else {

            // Check allow backkey pressed
            String tag = fragmentManager.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            // Every pushed screen must extend CommonBaseFragment for this cast; if no fragment is
            // found under the tag the pop goes ahead.
            CommonBaseFragment backfragment = (CommonBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);

            LogPion.w(TAG, "onBackPressed backfragment: " + backfragment);
            LogPion.w(TAG, "onBackPressed isCanBackPressed: " + (backfragment != null ? backfragment.isCanBackPressed() : null));

            if (backfragment != null && backfragment.isCanBackPressed() == false) {
                return;
            } else {
                onRealBackPressed();
            }
        }

        // Uses the count read before popping; the pops are queued, so these entries are still
        // readable here.
        for (int i = 0; i < cnt; i++) {
            LogPion.w(TAG, "onBackPressed getName: " + fragmentManager.getBackStackEntryAt(i).getName());
        }
    }

    /**
     * Time of the last "first" press; starting at 0 makes the very first press always show the
     * toast.
     */
    private long backKeyPressedTime = 0;

    /**
     * Pops one screen without asking the fragment and shows the screen it covered; callers that
     * want the veto go through onBackPressed.
     */
    public void onRealBackPressed() {

        InputMethodManager imm = null;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        LogPion.w(TAG, "onRealBackPressed count: " + count);

        // Nothing is pushed, so back closes the activity.
        if (count == 0) {

            finish();

        } else if (count == 1) {

            // With one entry, the whole stack is popped and the hidden main screen is shown again.
            // Without one (the dispatched screen, which nothing hid, is the base) nothing is shown.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // popBackStack only queues the pop; this show transaction is queued after it, so the
            // base screen reappears once its cover is gone.
            Fragment foregroundFragment = fragmentManager.findFragmentByTag(MainFragment.class.getName());

            if (foregroundFragment != null)
                fragmentManager.beginTransaction().show(foregroundFragment).commitAllowingStateLoss();

        } else if (count >= 2) {

            // Example with count 3: entries 0, 1 and 2; the queued pop will remove entry 2, and
            // because it has not run yet entry count-2 (entry 1) is still readable and its
            // fragment is shown. A null fragment from that lookup would make show fail.
            getSupportFragmentManager().popBackStack();

            String tag = getSupportFragmentManager().getBackStackEntryAt(count - 2).getName();
            Fragment foregroundFragment = getSupportFragmentManager().findFragmentByTag(tag);

            getSupportFragmentManager().beginTransaction()
                    .show(foregroundFragment)
                    .commitAllowingStateLoss();

        }

        for (int i = 0; i < count; i++) {
            Log.w(TAG, "RealBack getName: " + fragmentManager.getBackStackEntryAt(i).getName());
        }
    }

    /**
     * Like onRealBackPressed, but with more than two entries it pops several at once: goCount =
     * count - backKeyCount. Example: count 5, backKeyCount 2 gives goCount 3, so entries 3 and 4
     * are popped and entry 2's fragment is shown. backKeyCount must stay between 1 and count-1 for
     * these indexes to exist.
     */
    public void onRealBackPressed(final int backKeyCount) {

        InputMethodManager imm = null;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        LogPion.w(TAG, "onRealBackPressed count: " + count);

        if (count == 0) {

            // With no entries the platform's default back handling runs here, instead of finish()
            // as in the no-argument version.
            super.onBackPressed();

        } else if (count == 1) {

            // With a single entry the argument is ignored and the stack is emptied.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Fragment foregroundFragment = fragmentManager.findFragmentByTag(MainFragment.class.getName());

            if (foregroundFragment != null)
                fragmentManager.beginTransaction().show(foregroundFragment).commitAllowingStateLoss();

        } else if (count == 2) {

            // With exactly two entries the argument is ignored and one screen is popped, the same
            // as in onRealBackPressed.
            getSupportFragmentManager().popBackStack();

            String tag = getSupportFragmentManager().getBackStackEntryAt(count - 2).getName();
            Fragment foregroundFragment = getSupportFragmentManager().findFragmentByTag(tag);

            getSupportFragmentManager().beginTransaction()
                    .show(foregroundFragment)
                    .commitAllowingStateLoss();

        } else if (count > 2) {

            int goCount = count - backKeyCount;

            // Popping inclusive from entry goCount removes it and every entry above it in one
            // queued operation.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(goCount).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            Fragment replaceFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(goCount - 1).getName());

            fragmentManager.beginTransaction().show(replaceFragment).commitAllowingStateLoss();

        }
    }

    /**
     * Returns to the first back-stack entry named tag by popping every entry above it and showing
     * its fragment. If the tag is at index 0 or absent, current stays 0 and nothing changes. The
     * entry must sit below the top, since entry current+1 is read. Example: four entries with the
     * tag at 1 pops entries 2 and 3.
     */
    public void gotoTransaction(String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        int current = 0;

        for (int i = 0; i < count; i++) {

            if (fragmentManager.getBackStackEntryAt(i).getName().equals(tag)) {

                current = i;
                break;
            }
        }

        if (current == 0) return;

        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(current + 1).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Fragment replaceFragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(current)
                .getName());

        // If the entry has no fragment under its name, the whole stack is cleared through goHome
        // instead.
        if (replaceFragment != null) {
            fragmentManager.beginTransaction().show(replaceFragment).commitAllowingStateLoss();
        } else {
            goHome();
        }
    }

    /**
     * Rebuilds the base screen: the immediate pop empties the whole stack (null name plus
     * INCLUSIVE) before returning, and the replace then puts MainFragment.getInstance() into the
     * container under the main tag with no back-stack entry.
     */
    public void goMainFragment() {

        LogPion.w(TAG, "##### goMainFragment: ");

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        for(int i = 0; i< count; i++) {
            Log.w(TAG, "111 goMain getName: " + fragmentManager.getBackStackEntryAt(i).getName());
        }


        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.container, MainFragment.getInstance(), MainFragment.class.getName()).commitAllowingStateLoss();

        // The pop ran immediately but the replace is only queued, so this second log shows the
        // emptied stack.
        int count2 = fragmentManager.getBackStackEntryCount();

        for(int i = 0; i< count2; i++) {
            Log.w(TAG, "222 goMain getName: " + fragmentManager.getBackStackEntryAt(i).getName());
        }

    }

    /**
     * Only acts when screens are pushed; the top fragment can veto through isCanGoHome, and a
     * missing fragment does not block the return home.
     */
    public void goHome() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        LogPion.w(TAG, "##### count: " + count);

        if (count > 0) {

            String tagName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            LogPion.w(TAG, "##### 333 tagName: " + tagName);

            // Check allow backkey or home button pressed
            CommonBaseFragment backfragment = (CommonBaseFragment) getSupportFragmentManager().findFragmentByTag(tagName);

            if (backfragment != null && backfragment.isCanGoHome() == false) {
                return;
            } else {
                goRealHome();
            }
        }
    }

    /**
     * Pops every entry, hiding the keyboard first. When a fragment tagged with MainFragment's name
     * exists, goMainFragment rebuilds the base through its immediate pop; otherwise the fragment
     * found under that tag would be shown again.
     */
    public void goRealHome() {

        InputMethodManager imm = null;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        LogPion.w(TAG, "##### 333 count: " + count);

        if (count > 0) {

            // Popping inclusive from entry 0 covers every entry on the stack.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            Fragment foregroundFragment = fragmentManager.findFragmentByTag(MainFragment.class.getName());

            LogPion.w(TAG, "##### 333 foreground: " + foregroundFragment);

            // if mainfragment is instance(object)
            if (getFindFragment(MainFragment.class.getName()) != null) {

                goMainFragment();

            } else if (foregroundFragment != null) {

                fragmentManager.beginTransaction().show(foregroundFragment).commitAllowingStateLoss();

            }
        }
    }

    /**
     * Fetches the FCM registration token asynchronously. On failure it only logs and sends
     * nothing. On success a changed, non-empty token replaces the one stored in the application,
     * and sendPushToken runs on every successful fetch, even when the token is unchanged.
     */
    public void startFCM() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log
                        LogPion.w(TAG, "FCMtoken: " + token);
                        JavaTaxiApplication app = (JavaTaxiApplication) getApplication();

                        // The comparison ignores case; an equal token skips both the empty check
                        // and the store.
                        if (token.equalsIgnoreCase(app.getPushToken()) == false) {

                            // An empty token keeps the previously stored one and only informs the
                            // user through the activity context.
                            if (StringUtil.isEmptyString(token)) {
                                Toast.makeText(mContext, "Token 획득에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
                            } else {
                                // Token이 변경 되었다면 다시 서버에 저장해야 할 필요가 있습니다.
                                app.setPushToken(token);
                            }
                        }

                        sendPushToken();

                    }
                });

    }

    /**
     * Posts the phone number and the push token currently stored in the application, so it sends
     * whatever startFCM last saved, or the older value if the fetch failed.
     */
    public void sendPushToken() {

        // 1. API Param 만들기
        NetworkData netData = new NetworkData(this, null, NetworkData.RequestType.POST_PARAM, NetworkStatics.NET_API.SEND_PUSH_TOKEN.getAPIURL());
        netData.setRequestParams(NetworkHelper.ApiParamSendPushToken(getApp().getPhoneNumber(), getApp().getPushToken()));

        // 2. send api
        NetworkLoader.getInstance().sendRequest(netData, mSendPushTokenNetworkResultListener);
    }

    /**
     * Every callback is empty, so the outcome of the token upload, success or error, is not acted
     * on.
     */
    public NetworkResultListener mSendPushTokenNetworkResultListener = new NetworkResultListener() {

        @Override
        public void doInBackground(NetworkData result) {

        }

        @Override
        public void onSuccess(NetworkData result) {

        }

        @Override
        public void onError(NetworkData result) {

        }
    };

    /**
     * Default click handler; it reads the view id and does nothing with it, so subclasses override
     * this to react.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Uses the tag from the typeface_tag string resource to pick the views.
     */
    public void setJavaTypeface(ViewGroup viewGroup) {
        setJavaTypeface(viewGroup, getString(R.string.typeface_tag));
    }

    /**
     * Collects the views under viewGroup that carry the tag and hands the list to the application,
     * which keeps it as its typeface list.
     */
    public void setJavaTypeface(ViewGroup viewGroup, String tag) {
        getApp().setTypefaceList(ViewGroupUtil.getViewsByTag(viewGroup, tag));
    }

    /**
     * Every call writes a log line before casting, so the application class must be
     * JavaTaxiApplication.
     */
    public JavaTaxiApplication getApp() {
        LogPion.w(TAG, "##### (JavaTaxiApplication) getApplication(): " + getApplication());
        return (JavaTaxiApplication) getApplication();
    }


    /**
     * Opens on today's date; Calendar.MONTH is zero-based, as DatePickerDialog expects, so the
     * listener also receives a zero-based month.
     */
    public void showDatePickerPopup(DatePickerDialog.OnDateSetListener listener) {

        Calendar c = Calendar.getInstance();
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, listener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        mDatePickerDialog.show();

    }

    /**
     * Opens on the current time; the false flag selects the 12-hour clock view.
     */
    public void showTimePickerPopup(TimePickerDialog.OnTimeSetListener listener) {

        Calendar c = Calendar.getInstance();

        TimePickerDialog mTimePickerDialog = new TimePickerDialog(this, listener,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);

        mTimePickerDialog.show();

    }


    /**
     * Single-button alert with its text centered horizontally.
     */
    public void showAlertDialog(String title, String contents, DialogInterface.OnClickListener onClickListener) {
        showAlertDialog(title, contents, Gravity.CENTER_HORIZONTAL, onClickListener);
    }

    public void showAlertDialog(String title, String contents, int contentsGravity, DialogInterface.OnClickListener onClickListener) {

        // Dismissing first keeps at most one alert on screen; the reference is cleared before the
        // new dialog is built.
        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }

        mCommonDialog = new CommonDialog.Builder(this)
                .setTitle(title)
                .setContents(contents)
                .setContentsGravity(contentsGravity)
                .setPositiveButtonListener(onClickListener)
                .build();

        mCommonDialog.show();
    }


    /**
     * Two-button alert whose buttons use the yes and no string resources as labels.
     */
    public void showAlertDialog(String title, String contents, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        showAlertDialog(title, contents, getString(R.string.yes), getString(R.string.no), onPositiveClickListener, onNegativeClickListener);
    }

    public void showAlertDialog(String title, String contents, String positiveText, String negativeText, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {

        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }

        mCommonDialog = new CommonDialog.Builder(this)
                .setTitle(title)
                .setContents(contents)
                .setPositiveButtonName(positiveText)
                .setPositiveButtonListener(onPositiveClickListener)
                .setNagativeButtonName(negativeText)
                .setNagativeButtonListener(onNegativeClickListener)
                .build();

        mCommonDialog.show();
    }


    /**
     * Safe to call when no alert exists; a dialog that is not showing is left in place.
     */
    public void dismissAlertDialog() {

        if (mCommonDialog != null && mCommonDialog.isShowing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

    /**
     * One loading dialog is created lazily and reused for the life of the activity; repeated calls
     * while it is visible do nothing, so the dialogs never stack.
     */
    public void showLoadingDialog() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(this);
        }

        // 이미 로딩 다이얼로그가 떠 있을땐 아무런 작업을 하지 않는다.
        if (mLoadingProgressDialog.isShowing()) {
            return;
        }
        mLoadingProgressDialog.show();
    }

    /**
     * Only hides the dialog; the instance is kept for the next showLoadingDialog.
     */
    public void dismissLoadingDialog() {
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }


    /////////////////////////////////////////////////////////////
    ////////////////// keypad 감지하기 /////////////////////////////
    ////////////////////////////////////////////////////////////

    private KeypadStatusListener mKeypadStatusListener;
    /**
     * Full display height in pixels, set in onCreate and never updated afterwards, so rotation
     * does not change it.
     */
    public int mDisplaySize;

    /**
     * Passing null stops the keypad callbacks, because onGlobalLayout returns early without a
     * listener.
     */
    public void setKeyPadStatusListener(KeypadStatusListener listener) {
        mKeypadStatusListener = listener;
    }

    /**
     * Estimates keyboard state from how much the content view shrank. Example: mDisplaySize 1920
     * gives a threshold of 1920 * 2 / 3 = 1280 in integer math; a content height of 1700 reports
     * KEYPAD_OFF and 1000 reports KEYPAD_ON. The measured height is then passed on as well.
     */
    @Override
    public void onGlobalLayout() {

        if (mKeypadStatusListener == null) return;

        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        int displayheight = contentView.getHeight();

        if ( (mDisplaySize * 2 / 3) < displayheight) {
            // 화면 높이의 2/3 이상 보이면, Keypad가 내려간 것으로 간주
            mKeypadStatusListener.keyPadStatus(KeypadStatusListener.KeypadStatus.KEYPAD_OFF);
        } else {
            mKeypadStatusListener.keyPadStatus(KeypadStatusListener.KeypadStatus.KEYPAD_ON);
        }

        mKeypadStatusListener.currentViewSize(displayheight);
    }

    /**
     * True when the last added fragment is MainFragment or no fragment exists yet; any pushed or
     * other screen on top disables the side menu.
     */
    public boolean isCanSideMenuOpen() {

        if (getCurrentFragment() instanceof MainFragment || getCurrentFragment() == null) {
            return true;
        }

        return false;
    }

}
