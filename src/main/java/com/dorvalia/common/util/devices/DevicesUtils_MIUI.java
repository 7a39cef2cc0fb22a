/*
 * Reads one vendor-specific app-op for this app through the hidden checkOpNoThrow(int, int,
 * String) method, found by reflection, and counts only MODE_ALLOWED as permitted.
 */
package com.dorvalia.common.util.devices;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * 小米手机相关
 */
public class DevicesUtils_MIUI {

    /**
     * MIUI "后台弹出界面" 权限对应的 AppOps 操作码
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    /**
     * 检测后台弹出界面权限
     *
     * @return true-已允许
     */
    public static boolean checkBackstagePop(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = ops.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int result = (int) method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure, such as the method being absent on this system, reads as not allowed.
            return false;
        }
    }
}
