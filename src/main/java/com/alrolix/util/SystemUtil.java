/*
 * Small system helpers for the channel name, the main-process check, the device brand, the screen
 * orientation and going to the home screen.
 */
package com.alrolix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Process;

import com.dorvalia.common.util.sys.BasicSystemUtil;

/**
 * 系统工具类；getPackageName 和 getVersionCode 来自 BasicSystemUtil
 */

public class SystemUtil extends BasicSystemUtil {

    /**
     * 友盟渠道名称
     */
    public static String getUMChannelName(Context context) {
        return UMUtil.getUmengChannel(context);
    }

    /**
     * 当前进程是否为主进程（进程名等于包名）
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by pid, then compares its name with the package name; secondary
        // processes have a suffixed name and so give false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Also reached when this pid is not in the list.
        return false;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 是否竖屏
     */
    public static boolean isOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 回到桌面
     */
    public static void jumpHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
