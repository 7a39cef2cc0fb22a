/*
 * Wraps android.util.Log at error, info and debug levels, passing every message through
 * String.valueOf; the one-argument error call uses the app-wide tag from BasicConfig.
 */
package com.dorvalia.common.util;

import android.util.Log;

import com.dorvalia.common.BasicConfig;

/**
 * 日志工具类
 * msg 允许为 null（android.util.Log 不接受 null）。
 */
public class LogUtil {

    public static void e(String msg) {
        e(BasicConfig.APP_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
