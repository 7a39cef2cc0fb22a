/*
 * Sends analytics events through MobclickAgent and reads the channel name from the app's manifest
 * meta-data. One shared instance, context and map back every event call: getInstance stores the
 * latest context, and the event methods use it.
 */
package com.alrolix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMUtil {

    private static Context context;
    private static HashMap<String, String> map = new HashMap<>();
    private static UMUtil um;

    public static synchronized UMUtil getInstance(Context context) {
        // Each call replaces the stored context and clears the shared map, so events use the
        // context from the most recent getInstance call.
        map.clear();
        UMUtil.context = context;
        if (um == null) {
            um = new UMUtil();
        }
        return um;
    }

    public void pageAction(String pageName, String status) {
        map.clear();
        map.put(pageName, status);
        MobclickAgent.onEvent(context, "pages_num", map);
    }

    /**
     * The shared map is cleared first, so each event carries exactly one pair: functionId mapped
     * to opera.
     */
    public void functionAction(String functionId, String opera) {
        map.clear();
        map.put(functionId, opera);
        //数据统计
        MobclickAgent.onEvent(context, "function_num", map);
    }

    /**
     * 功能按钮点击
     */
    public void functionAction(HashMap<String, String> hashMap) {
        MobclickAgent.onEvent(context, "function_num", hashMap);
    }

    /**
     * 获取友盟渠道名称
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An Integer becomes its decimal text and a String is returned as is; a missing key,
            // any other type, or a failing lookup such as null meta-data yields an empty string.
            Object o = appInfo.metaData.get("UMENG_CHANNEL");
            if (o instanceof Integer) {
                return "" + appInfo.metaData.getInt("UMENG_CHANNEL");
            } else if (o instanceof String) {
                return appInfo.metaData.getString("UMENG_CHANNEL");
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
