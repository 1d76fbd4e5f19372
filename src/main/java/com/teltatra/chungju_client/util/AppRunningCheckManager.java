package com.teltatra.chungju_client.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;

import com.teltatra.chungju_client.MainActivity;

import java.util.List;

/**
 * 백그라운드 처리를 위한 앱의 온오프 이벤트 처리 관련 util
 */
public class AppRunningCheckManager {

    private static final String TAG = AppRunningCheckManager.class.getName();

    /**
     * Task 리스트의 최대 길이
     */
    public static final int G_TASK_COUNT = 10;

    /**
     * Java Taxi 앱의 MainActivity가 최상단에서 실행중인지 판단한다.
     *
     * @param context 컨텍스트
     * @return SUCCESS / FAILURE
     */
    public static boolean isRunningJavaTaxi(Context context) {

        // 현재 실행되고 있는 Task List의 이름 얻기
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 인수값은 가져올 최대 길이이다.
        final List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

        // An app that isn't running has no task of its own to list.
        if (taskList.isEmpty()) {
            return false;
        }

        // RunningTaskInfo에서 최상단 Task의 Activity이름 얻기

        final ComponentName topActivity = taskList.get(0).topActivity;


        return ((topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())
                && topActivity.getClassName().equals(MainActivity.class.getName())));// 이름이 같은지 검증
    }

    /**
     * RunningApp을 알아내자.
     *
     * @param context : 현재 앱 Context
     * @param nMaxTask : 최대 task 수
     * @return : 현재 앱이 떠있는지 없는지
     */
    public static boolean isRunningApp(Context context, int nMaxTask) {
        boolean rst = false;

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTask = activityManager.getRunningTasks(nMaxTask);

        if (recentTask == null) {
            return rst;
        } else {
            for (ActivityManager.RunningTaskInfo task : recentTask) {
                if (task == null) {
                    continue;
                } else {
                    if (task.topActivity != null) {
                        if (task.topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return rst;
    }

    /**
     * 앱이 실행 중일때 현재 액티비티가 무엇인지 체크하는 메소드
     *
     * @param context 컨텍스트
     * @return 현재 최상단 액티비티 이름
     */
    public static String whichRunningPagodaActivity(Context context) {
        // 현재 실행되고 있는 Task List의 이름 얻기
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 인수값은 가져올 최대 길이이다.
        final List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

        // RunningTaskInfo에서 최상단 Task의 Activity이름 얻기

        if (taskList.isEmpty()) {
            return "";
        }

        final ComponentName topActivity = taskList.get(0).topActivity;

        return topActivity.getClassName();
    }

    /**
     * 전원상태를 접근하는 메소드
     *
     * @param context context
     * @return SUCCESS / FAILURE
     */
    public static boolean isPowerOn(Context context) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);

        return powerManager.isScreenOn();
    }
}
