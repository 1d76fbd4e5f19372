/*
 * Compares the installed version name with a given one, dotted segment by segment, and sorts the
 * outcome into no update, normal update or forced update; a second method returns the installed
 * version name.
 */
package com.teltatra.chungju_client.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * @Description : 앱 버전 체크
 */
public class AppVerCheck {

    // 앱의 업데이트가 필요한지 여부 값들
    public enum UpdateValidation
    {
        /**
         * Returned for an equal or older target, an empty target, a failed package lookup or
         * unparsable text.
         */
        NO,

        /**
         * 업데이트가 필요하지만 강제업데이트는 아닙니다.
         */
        NORMAL_UPDATE,

        /**
         * 업데이트가 필요하고 강제업데이트임
         */
        FORCE_UPDATE
    }

    // UpdateValidation 타입 리턴
    public static UpdateValidation checkAppVersion(Context ctx,
        String strNewVersionName)
    {
        String currVer = "";
        try
        {
            PackageInfo packageInfo = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), 0);
            currVer = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return UpdateValidation.NO;
        }

        if(StringUtil.isEmptyString(strNewVersionName)) return UpdateValidation.NO;

        try
        {
            // A null installed name or a non-numeric segment throws here or in parseInt and falls
            // into the catch, giving NO.
            String[] currVerStrings = currVer.split("\\.");
            String[] nextVerStrings = strNewVersionName.split("\\.");
            int cntMax = Math.max(currVerStrings.length, nextVerStrings.length);

            for(int i = 0; i < cntMax; i++)
            {
                int mainCurrVerNum = (i < currVerStrings.length) ?
                    Integer.parseInt(currVerStrings[i]) : 0;
                int mainNextVerNum = (i < nextVerStrings.length) ?
                    Integer.parseInt(nextVerStrings[i]) : 0;

                if(mainCurrVerNum < mainNextVerNum)
                {
                    // A lower segment before the current version's last one forces the update.
                    // Example: current "1.2.3" against "1.3.0" is forced at i=1, while against
                    // "1.2.4" it is normal at i=2.
                    return (i < currVerStrings.length - 1) ?
                        UpdateValidation.FORCE_UPDATE :
                        UpdateValidation.NORMAL_UPDATE;
                }
                else if(mainCurrVerNum > mainNextVerNum)
                {
                    // The current version is newer here, so later segments are skipped and NO is
                    // returned.
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // 버전 형식이 올바르지 않으면 업데이트 불필요로 처리
        }
        return UpdateValidation.NO;
    }

    public static String getAppVersion(Context ctx)
    {
        // Default returned only when the package lookup throws.
        String currVer = "1.0.0";
        try
        {
            PackageInfo packageInfo = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), 0);
            currVer = packageInfo.versionName;

            LogPion.TraceLog("packageName: " + packageInfo.packageName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // 예외발생시는 기본 버전 리턴
        }
        LogPion.TraceLog("currVer: " + currVer);

        return currVer;
    }
}
