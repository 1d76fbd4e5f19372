/*
 * Maps menu id codes to screen targets and opens external apps or web pages. MENU entries pair a
 * target kind, a fragment class name and an id code, and findMenu resolves a code back to an
 * entry. goApp checks a configuration map, picks scheme or package detection, and then either asks
 * before launching through goAppForUserConfrim or offers a download through reqAppDownload. A
 * failed launch also falls back to the download offer. goWebBrowser opens a URL with a view
 * intent.
 */
package com.teltatra.chungju_client.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.teltatra.chungju_client.base.CommonBaseActivity;
import com.teltatra.chungju_client.fragment.CustomerCenterFragment;
import com.teltatra.chungju_client.fragment.HistroyCallFragment;
import com.teltatra.chungju_client.fragment.MainFragment;
import com.teltatra.chungju_client.fragment.TaxiCallSettingFragment;
import com.teltatra.chungju_client.fragment.TaxiChangeSettingFragment;
import com.teltatra.chungju_client.util.DialogUtils;
import com.teltatra.chungju_client.util.LogPion;
import com.teltatra.chungju_client.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MenuInfo {
    public static final String TAG = MenuInfo.class.getName();

    /**
     * Kinds of menu target; the shown entries use only NONE and FRAGMENT.
     */
    public enum MENU_TYPE {
        NONE,
        ACTIVITY,
        FRAGMENT,
        EXTBROWSER,
        EXTAPP
    }

    /**
     * Each entry holds its target kind, the fully qualified fragment class name (null for NONE)
     * and the id code that findMenu matches.
     */
    public enum MENU {
        NONE(MENU_TYPE.NONE, null, "JA000"),
        CALL_TAXI(MENU_TYPE.FRAGMENT, MainFragment.class.getName(), "JA001"),
        HISTORY_CALL(MENU_TYPE.FRAGMENT, HistroyCallFragment.class.getName(), "JA002"),
        FAQ(MENU_TYPE.FRAGMENT, CustomerCenterFragment.class.getName(), "JA003"),
        CALL_SETTING(MENU_TYPE.FRAGMENT, TaxiCallSettingFragment.class.getName(), "JA004"),
        SETTING(MENU_TYPE.FRAGMENT, TaxiChangeSettingFragment.class.getName(), "JA005"),
        ;


        public final MENU_TYPE mMenuType;
        public final String mClassName;
        public final String mId;

        MENU(MENU_TYPE menu_Type, String className, String id) {
            mMenuType = menu_Type;
            mClassName = className;
            mId = id;
        }

        /**
         * Linear search over values() in declaration order, first match wins. A null or unknown id
         * gives NONE: "JA003" gives FAQ and "JA999" gives NONE.
         */
        public static MENU findMenu(String id) {
            MENU ret = MENU.NONE;
            if (id == null) return ret;

            for (MENU menu : MENU.values()) {
                if (id.equals(menu.mId)) {
                    ret = menu;
                    break;
                }
            }

            return ret;
        }
    }

    public static final void callExtBrowser(CommonBaseActivity ctx, MENU mn, Bundle bd) {
        switch (mn) {
            case CALL_TAXI:
            case HISTORY_CALL:
            case FAQ:
            case CALL_SETTING:
            case SETTING:
                return;
        }
        return;
    }

    public static final void callExtApp(CommonBaseActivity ctx, MENU mn, Bundle bd) {
        switch (mn) {
            case CALL_TAXI:
            case HISTORY_CALL:
            case FAQ:
            case CALL_SETTING:
            case SETTING:
                return;
        }
        return;
    }

    /**
     * Reads the map keys "exist", "notExistMessage", "appCallPackageName" and "appDownloadUrl". A
     * null map only shows the default notice.
     */
    public static void goApp(final CommonBaseActivity ctx, final HashMap<String, String> map, final String apptitle) {
        String strMsg = "준비중입니다.";

        if (map == null) {
            DialogUtils.showOKDialog(ctx, strMsg);
            return;
        }

        // Only the exact string "true" passes; a missing key or "TRUE" shows notExistMessage if it
        // is non-empty, otherwise the default notice, and stops.
        if (!"true".equals(map.get("exist"))) {
            if (!StringUtil.isEmptyString(map.get("notExistMessage"))) {
                strMsg = map.get("notExistMessage");
            }

            DialogUtils.showOKDialog(ctx, strMsg);
            return;
        }

        final String strDigitalPack = map.get("appCallPackageName");
        if (StringUtil.isEmptyString(strDigitalPack)) {
            strMsg = "실행할 패키지명에 오류가 있습니다.";
            DialogUtils.showOKDialog(ctx, strMsg);
            return;
        }

        boolean isExist = false;
        // Values containing "://" are probed as URIs by resolving activities; all others are
        // probed as package names through a launch intent.
        if (isSchema(strDigitalPack)) {
            isExist = isExistAppForSchema(ctx, strDigitalPack);
        } else {
            isExist = isExistAppForPackage(ctx, strDigitalPack);
        }

        LogPion.TraceLog(TAG + "isExist : " + isExist);

        // The OK button of the confirmation dialog does the launch; the cancel listener is null.
        if (!isExist) {
            reqAppDownload(ctx, map, apptitle);
        } else {
            String title = "알림";
            strMsg = apptitle + " App으로 이동 하시겠습니까?";

            DialogUtils.showOKCancelDialog(ctx, title, strMsg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    goAppForUserConfrim(ctx, map, apptitle);
                }
            }, null);
        }
    }

    /**
     * Reached from the dialog callback with the same map, so it reads and checks the package name
     * again before building the intent.
     */
    private static void goAppForUserConfrim(final CommonBaseActivity ctx, final HashMap<String, String> map, String apptitle) {
        String strMsg;
        final String strDigitalPack = map.get("appCallPackageName");
        if (StringUtil.isEmptyString(strDigitalPack)) {
            strMsg = "실행할 패키지명에 오류가 있습니다.";
            DialogUtils.showOKDialog(ctx, strMsg);
            return;
        }

        boolean isSchema = isSchema(strDigitalPack);
        try {
            Intent intent;
            if (isSchema) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(strDigitalPack));
            } else {
                // getLaunchIntentForPackage returns null for a package with no launcher activity.
                // The following setFlags call then throws, and the catch turns that into a
                // download offer.
                intent = ctx.getPackageManager().getLaunchIntentForPackage(strDigitalPack);
            }
            // setFlags replaces any flags already on the intent, and NO_HISTORY is then added on
            // top of NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            ctx.startActivity(intent);
        } catch (Exception e) {
            reqAppDownload(ctx, map, apptitle);
        }
    }

    private static void reqAppDownload(final CommonBaseActivity ctx, final HashMap<String, String> map, String apptitle) {
        String title = "알림";
        String strMsg = apptitle + " App을 다운로드 하시겠습니까?";

        // A missing or empty URL shows an error instead of the confirmation. The click handler
        // reads the URL from the map again when OK is pressed.
        if (StringUtil.isEmptyString(map.get("appDownloadUrl"))) {
            strMsg = "App 다운로드 URL이 없습니다.";
            DialogUtils.showOKDialog(ctx, strMsg);
            return;
        }

        DialogUtils.showOKCancelDialog(ctx, title, strMsg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("appDownloadUrl")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        }, null);
    }

    private static boolean isSchema(String appname) {
        boolean result = false;

        int schemaIdx = appname.indexOf("://");
        if (schemaIdx > -1) {
            result = true;
        }

        return result;
    }

    private static boolean isExistAppForSchema(CommonBaseActivity ctx, String schemaname) {
        boolean result = false;
        Intent searchIntent = new Intent();

        try {

            searchIntent.setData(Uri.parse(schemaname));
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category. Only the
            // first result is logged, and any result at all counts as installed.
            List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(searchIntent, PackageManager.MATCH_DEFAULT_ONLY);

            Iterator<ResolveInfo> iterator = apps.iterator();
            if (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                ActivityInfo actInfo = info.activityInfo;
                ServiceInfo serInfo = info.serviceInfo;
                if (actInfo != null) {
                    LogPion.TraceLog(String.format("%s:: actInfo: %s", TAG, actInfo.packageName));
                } else if (serInfo != null) {
                    LogPion.TraceLog(String.format("%s:: serInfo: %s", TAG, serInfo.packageName));
                } else {
                    LogPion.TraceLog(String.format("%s:: info: %s", TAG, info.toString()));
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean isExistAppForPackage(CommonBaseActivity ctx, String packagename) {
        boolean result = false;

        try {
            // Any exception is logged and treated as not installed.
            Intent launcherIntent = ctx.getPackageManager().getLaunchIntentForPackage(packagename);

            if (launcherIntent != null) {
                result = true;
                LogPion.TraceLog(String.format("%s:: launcherIntent: %s | %s", TAG, launcherIntent.getAction(), launcherIntent.getPackage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static final void goWebBrowser(CommonBaseActivity ctx, String siteURL) {
        LogPion.TraceLog(String.format("%s:: URL: %s", TAG, siteURL));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteURL));
        ctx.startActivity(intent);
    }


    public static final void goUpdate(CommonBaseActivity ctx) {
        ctx.getApp();
    }
}
