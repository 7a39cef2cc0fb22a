/*
 * Application class that prepares the Umeng SDK, toast helper and activity tracking at process
 * start, and seeds first-run settings. It registers lifecycle callbacks whose foreground and
 * background hooks update AppConfig's hidden flag and post an EventBackGround value (1 on front, 0
 * on back) on the default EventBus. Each return to the foreground may also open FetchADActivity,
 * through a chain of checks in showFetchAD. The static Umeng helpers read the application through
 * Utils.getApp() rather than this instance.
 */
package com.alrolix;

import static com.alrolix.constants.UMConstants.UM_KEY;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.dtbus.ggs.KGSManager;
import com.alrolix.event.EventBackGround;
import com.alrolix.util.DialogUtil;
import com.alrolix.util.UMUtil;
import com.alrolix.view.activity.ActivityLaunch;
import com.alrolix.view.activity.FetchADActivity;
import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.common.view.ActivityManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

import me.weishu.reflection.Reflection;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends BasicApplication {

    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        // The base class runs first, and the steps after it rely on the application being in
        // place: preInitUM reads it through Utils.getApp().
        super.onCreate();
        // Only the pre-initialisation runs here; the full setup lives in initUM, which this class
        // never calls itself.
        preInitUM();
        ToastUtil.init(this);
        initActivityManager();
        initSetting();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed first, so every class that later code needs can be loaded from any dex file.
        MultiDex.install(this);
        // Runs on the base context passed in, after MultiDex is installed.
        Reflection.unseal(base);
    }


    /**
     * On the first start only, turns on the shortcut preview and vibrate settings; later starts
     * leave the user's values alone.
     */
    private void initSetting() {
        //第一次启动
        if (AppConfig.isFirstStart()) {
            AppConfig.setShotCutPreview(true);
            AppConfig.setShotCutVibrate(true);
        }
    }

    private void getRealPath(String dir, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String realPath = dir + "/" + list.get(i);
            list.remove(i);
            list.add(i, realPath);
        }
    }


    private void initActivityManager() {
        // One listener serves the whole process; the ActivityManager callbacks decide when the app
        // counts as in front or behind.
        registerActivityLifecycleCallbacks(ActivityManager.getActivityLifecycleCallbacks(new ActivityManager.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                // The hidden flag is cleared before the event is posted, so subscribers that read
                // AppConfig see the app as visible.
                AppConfig.setIsHide(false);
                EventBus.getDefault().post(new EventBackGround(1));
                showFetchAD(activity);
            }

            @Override
            public void onBack(Activity activity) {
                AppConfig.setIsHide(true);
                EventBus.getDefault().post(new EventBackGround(0));
            }
        }));

    }

    private void showSpDialog(Activity activity) {
        String actName = activity.getClass().getName(); //当前activity
        if (actName.equals(ActivityLaunch.class.getName())) {
            return;
        }
        // 如果从后台唤醒应用小于指定时间, 则不弹出广告
        long duration = System.currentTimeMillis() - AppConfig.getHideTime();
        if (duration < AppConfig.getHideDuration()) {
            return;
        }
        DialogUtil.showSplashDialog(activity);
    }

    /**
     * Starts FetchADActivity only if every check passes, in this order: the switch for the GDT key
     * is on; the current activity is neither ActivityLaunch nor FetchADActivity; enough time has
     * passed since hiding; and no FetchADActivity is already in the stack. For example, with a
     * hide duration of 30000 ms and a return after 10000 ms, 10000 < 30000 and nothing is shown.
     */
    private void showFetchAD(Activity activity) {

        // The switch is read through KGSManager for the GDT key; when it is off, no other check
        // runs.
        boolean open = KGSManager.Companion.getKGStatus(KGSManager.Companion.getGDT(), Utils.getApp());
        Log.d(TAG, "showFetchAD: adOpen: "+open);
        if (!open){
            return;
        }


        String actName = activity.getClass().getName(); //当前activity
        if (actName.equals(ActivityLaunch.class.getName())) {
            return;
        }
        if (actName.equals(FetchADActivity.class.getName())) {
            return;
        }
        // 如果从后台唤醒应用小于指定时间, 则不弹出广告
        long duration = System.currentTimeMillis() - AppConfig.getHideTime();
        long hideDuration = AppConfig.getHideDuration();
        Log.d(TAG, "showFetchAD: duration: "+hideDuration);
        if (duration < hideDuration) {
            return;
        }
        // Guards against stacking a second copy when the app comes to the front while one is
        // already open.
        if (ActivityUtils.isActivityExistsInStack(FetchADActivity.class)) {
            return;
        }
        FetchADActivity.actionStart(activity);
    }


    /**
     * Passes the app key and the channel from UMUtil to UMConfigure.preInit; it needs Utils to
     * hold the application.
     */
    public static void preInitUM() {
        String channel = UMUtil.getUmengChannel(Utils.getApp());
        UMConfigure.preInit(Utils.getApp(), UM_KEY, channel);
    }

    /**
     * Full Umeng setup for phone devices with no push secret. It turns on automatic page
     * collection and process events, and turns off SDK logging.
     */
    public static void initUM() {
        String channel = UMUtil.getUmengChannel(Utils.getApp());
        UMConfigure.init(Utils.getApp(), UM_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(false);
    }

    /**
     * Casts whatever BasicApplication stores as its context; this throws ClassCastException if
     * that is not a MyApplication.
     */
    public static MyApplication getContext() {
        return (MyApplication) BasicApplication.getContext();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
