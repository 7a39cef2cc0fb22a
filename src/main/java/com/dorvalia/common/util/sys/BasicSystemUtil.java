/*
 * Reads the package name and version code from the given context, and forwards the ROM check to
 * RomUtils.
 */
package com.dorvalia.common.util.sys;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorvalia.common.util.devices.RomUtils;

/**
 * 系统信息工具类
 */
public class BasicSystemUtil {

    /**
     * context 为 null 时（如 Application 创建前）返回 ""
     */
    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            // Reads the int versionCode field; a package that cannot be found yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isMIUI() {
        return RomUtils.isMiuiRom();
    }
}
