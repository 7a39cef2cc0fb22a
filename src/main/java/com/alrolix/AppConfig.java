/*
 * Keeps app flags and settings in SharedPreferences through SharedPreferenceUtil. Each flag is a
 * static getter and setter pair over one SP_ key. Going to the background also stamps the time,
 * and the settings bean is stored as Gson JSON. Whether ads are on is asked of KGSManager on every
 * call.
 */
package com.alrolix;

import android.content.Context;

import com.alrolix.bean.ConfigBean;
import com.alrolix.bean.DocSettingBean;
import com.dorvalia.common.BasicConfig;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dtbus.ggs.KGSManager;
import com.google.gson.Gson;

/**
 * App settings kept through SharedPreferenceUtil. Each key is always written and read with the
 * same boxed type, since SharedPreferences throws ClassCastException on a mismatch.
 */
public class AppConfig extends BasicConfig {

    /**
     * Values are stored under these exact strings, so renaming a key makes anything already saved
     * under the old name unreadable.
     */
    private static final String SP_FIRST_START = "sp_first_start";
    private static final String SP_SHOT_CUT_PREVIEW = "sp_shot_cut_preview";
    private static final String SP_SHOT_CUT_VIBRATE = "sp_shot_cut_vibrate";
    private static final String SP_SHOT_CUT_SOUND = "sp_shot_cut_sound";
    private static final String SP_FLOAT_AUTO = "sp_float_auto";
    private static final String SP_SHOW_FLOAT_WINDOW = "sp_show_float_window";
    private static final String SP_IS_HIDE = "sp_is_hide";
    private static final String SP_HIDE_TIME = "sp_hide_time";
    private static final String SP_HIDE_DURATION = "sp_hide_duration";
    private static final String SP_SPLASH_OPEN = "sp_splash_open";
    private static final String SP_SETTING = "sp_setting";
    private static final String SP_PUSH_CONFIG = "sp_push_config";

    /**
     * 后台返回前台弹广告的默认间隔：30 秒，服务器配置到达后被覆盖
     */
    private static final long HIDE_DURATION_DEFAULT = 30 * 1000L;

    //第一次启动，同意隐私协议后置为 false
    public static boolean isFirstStart() {
        // The default is true, so a fresh install counts as a first start until
        // setFirstStart(false) is called.
        return (boolean) SharedPreferenceUtil.getParam(SP_FIRST_START, true);
    }

    public static void setFirstStart(boolean firstStart) {
        SharedPreferenceUtil.setParam(SP_FIRST_START, firstStart);
    }

    //截屏后预览
    public static boolean getShotCutPreview() {
        return (boolean) SharedPreferenceUtil.getParam(SP_SHOT_CUT_PREVIEW, false);
    }

    public static void setShotCutPreview(boolean preview) {
        SharedPreferenceUtil.setParam(SP_SHOT_CUT_PREVIEW, preview);
    }

    //截屏震动
    public static boolean getShotCutVibrate() {
        return (boolean) SharedPreferenceUtil.getParam(SP_SHOT_CUT_VIBRATE, false);
    }

    public static void setShotCutVibrate(boolean vibrate) {
        SharedPreferenceUtil.setParam(SP_SHOT_CUT_VIBRATE, vibrate);
    }

    //截屏声音
    public static boolean getShotCutSound() {
        return (boolean) SharedPreferenceUtil.getParam(SP_SHOT_CUT_SOUND, false);
    }

    public static void setShotCutSound(boolean sound) {
        SharedPreferenceUtil.setParam(SP_SHOT_CUT_SOUND, sound);
    }

    //启动时自动开启悬浮球
    public static boolean getFloatAuto() {
        return (boolean) SharedPreferenceUtil.getParam(SP_FLOAT_AUTO, false);
    }

    public static void setFloatAuto(boolean floatAuto) {
        SharedPreferenceUtil.setParam(SP_FLOAT_AUTO, floatAuto);
    }

    //悬浮球是否显示
    public static boolean isShowFloatWindow() {
        return (boolean) SharedPreferenceUtil.getParam(SP_SHOW_FLOAT_WINDOW, false);
    }

    public static void setShowFloatWindow(boolean show) {
        SharedPreferenceUtil.setParam(SP_SHOW_FLOAT_WINDOW, show);
    }

    /**
     * Going to the background (true) also records the time that getHideTime returns.
     */
    public static void setIsHide(boolean isHide) {
        SharedPreferenceUtil.setParam(SP_IS_HIDE, isHide);
        if (isHide) {
            // setIsHide(false) leaves this stamp unchanged, so getHideTime keeps returning the
            // last time the app went to the background.
            SharedPreferenceUtil.setParam(SP_HIDE_TIME, System.currentTimeMillis());
        }
    }

    public static long getHideTime() {
        // The 0L default is a Long, like the value setIsHide writes, so the cast holds; 0 means no
        // time has been recorded yet.
        return (long) SharedPreferenceUtil.getParam(SP_HIDE_TIME, 0L);
    }

    /**
     * @param duration 毫秒，按 long 保存
     */
    public static void setHideDuration(int duration) {
        // The int is widened before saving so the key only ever holds a Long, which
        // getHideDuration casts to long; for example 30000 is stored as 30000L.
        SharedPreferenceUtil.setParam(SP_HIDE_DURATION, (long) duration);
    }

    public static long getHideDuration() {
        // Until setHideDuration is called this returns 30 * 1000 = 30000 ms.
        return (long) SharedPreferenceUtil.getParam(SP_HIDE_DURATION, HIDE_DURATION_DEFAULT);
    }

    public static void setIsSplashOpen(boolean isOpen) {
        SharedPreferenceUtil.setParam(SP_SPLASH_OPEN, isOpen);
    }

    /**
     * Never null: a new bean is returned when nothing is stored yet.
     */
    public static DocSettingBean getSetting() {
        // An empty string means nothing has been saved yet; the new bean then has ballX and ballY
        // at 0.
        String json = (String) SharedPreferenceUtil.getParam(SP_SETTING, "");
        if ("".equals(json)) {
            return new DocSettingBean();
        }
        return new Gson().fromJson(json, DocSettingBean.class);
    }

    public static void setSetting(DocSettingBean bean) {
        // The whole bean replaces what was stored, so a caller should change one field on the bean
        // from getSetting and write that bean back, or the other fields are lost.
        SharedPreferenceUtil.setParam(SP_SETTING, new Gson().toJson(bean));
    }

    public static void setPushConfig(ConfigBean.PushConfigBean bean) {
        // Stored as Gson JSON under SP_PUSH_CONFIG, like the settings bean.
        SharedPreferenceUtil.setParam(SP_PUSH_CONFIG, new Gson().toJson(bean));
    }

    //广告开关
    public static boolean isAdOpen(Context context) {
        // Nothing is cached here; each call asks KGSManager again for the status under the GDT
        // key.
        return KGSManager.Companion.getKGStatus(KGSManager.Companion.getGDT(), context);
    }
}
