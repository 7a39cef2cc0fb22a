/*
 * Initialises the app's SDKs through a singleton that keeps the Context given when it was first
 * created. initAllSdks runs, in order: the KGSManager switch setup, the analytics setup in
 * MyApplication, TTManagerHolder, GDTADManager, and finally the QbSdk web kernel.
 */
package com.alrolix.util;

import android.content.Context;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dtbus.ggs.KGSManager;
import com.alrolix.AppConfig;
import com.alrolix.Constant;
import com.alrolix.MyApplication;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.sys.BasicSystemUtil;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Objects;

/**
 * SDK初始化
 */

public class SdkUtil {
    private Context context;
    private static SdkUtil instance;

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public static SdkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SdkUtil(context);
        }
        return instance;
    }

    public SdkUtil(Context context) {
        this.context = context;
    }

    public void initAllSdks() {
        //IDO
        initKGS();
        //友盟
        MyApplication.initUM();
        //穿山甲
        TTManagerHolder.doInit(context, Constant.TT_APP_ID, true);
        //广点通
        GDTADManager gdtadManager = GDTADManager.getInstance();
        gdtadManager.initWith(context, Constant.GDT_APP_ID + "");
        //Tencent X5
        initTencentX5();
    }

    private void initKGS() {
        String channelName = SystemUtil.getUMChannelName(context);
        // requireNonNull throws if the package name is null. A missing channel name falls back to
        // the fixed string "111".
        KGSManager kgsManager = new KGSManager(context, Objects.requireNonNull(BasicSystemUtil.getPackageName(context)), channelName == null ? "111" : channelName, BasicSystemUtil.getVersionCode(context));
        kgsManager.initSwitchState();
    }

    private void initUM() {
        LogUtil.e(AppConfig.APP_TAG, "初始化：友盟开始加载----------");
        // The analytics setup runs only in the main process, so the app's other processes skip it.
        if (SystemUtil.isMainProcess(context)) {
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
            // 自动采集Activity页面
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            // 支持多进程事件统计
            UMConfigure.setProcessEvent(true);
            // 关闭日志
            UMConfigure.setLogEnabled(false);
        }
    }

    private void initTencentX5() {
        LogUtil.e(AppConfig.APP_TAG, "初始化：TencentX5加载----------");
        // Neither callback changes any app state; the kernel load result is only logged.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                //x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                LogUtil.d(AppConfig.APP_TAG + "tencent_x5", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(context, cb);
    }
}
