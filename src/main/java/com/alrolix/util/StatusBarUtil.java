/*
 * Adds two system UI helpers to the base status bar utility. One collapses the notification shade
 * by reflection on the status bar service; the other broadcasts a request to close system dialogs.
 */
package com.alrolix.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 状态栏工具类
 */

public class StatusBarUtil extends com.dorvalia.common.util.sys.StatusBarUtil {

    /**
     * 收起状态栏
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            // The hidden method is named collapse up to API 17 and collapsePanels after that. Any
            // reflection failure, such as a missing method or permission, is only printed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭系统弹窗
     */
    public static void closeSystemDialog(Context context) {
        // 关闭系统弹出窗
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
    }
}
