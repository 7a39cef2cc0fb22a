/*
 * Identifies the device maker by comparing Build.MANUFACTURER case-insensitively with fixed names.
 */
package com.dorvalia.common.util.devices;

import android.os.Build;

/**
 * 手机系统（ROM）判断，按厂商区分
 */
public class RomUtils {

    public static boolean isMiuiRom() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
