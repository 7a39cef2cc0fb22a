/*
 * Sets up process-wide state when the app starts. It keeps the Application as a static context,
 * records the display size in pixels, stops the finalizer watchdog daemon by reflection, and
 * starts the network monitor. Static getters expose the context and screen size to code that has
 * no Context of its own. They hold real values only after onCreate has run. Tencent X5 setup lives
 * in initTencentX5, which onCreate does not call, so a caller must invoke it separately.
 */
package com.dorvalia.common;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.dorvalia.common.util.LogUtil;
import com.dorvalia.common.util.NetWorkMonitorManager;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BasicApplication extends Application {

    ////////////////////////////////////////////////////
    //////////////////   static  ///////////////////////
    ////////////////////////////////////////////////////

    private static Context context;

    ////////////////////////////////////////////////////
    ////////////////////   override  ///////////////////
    ////////////////////////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so that getContext() and code reached from the following calls
        // can already use it.
        context = this;

        initScreen();

        // 通过反射停止 FinalizerWatchdogDaemon
        try {
            // Finds the watchdog's class, then the stop method declared on its superclass, then
            // its static INSTANCE, and calls stop on that instance. Once stopped, the watchdog no
            // longer times out finalizers that run long.
            Class<?> daemonsClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method superMethod = daemonsClass.getSuperclass().getDeclaredMethod("stop");

            superMethod.setAccessible(true);
            Field INSTANCE = daemonsClass.getDeclaredField("INSTANCE");
            INSTANCE.setAccessible(true);

            Object o = INSTANCE.get(null);
            superMethod.invoke(o);
        } catch (Throwable throwable) {
            // Any failure, such as a missing class or field on some platform, is only printed, so
            // startup continues.
            throwable.printStackTrace();
        }

        // 网络监听
        NetWorkMonitorManager.getInstance().init(this);
    }

    public static BasicApplication getContext() {
        // Returns null until onCreate has assigned the context.
        return (BasicApplication) context;
    }

    ////////////////////////////////////////////////////
    //////////////  private Method  ////////////////////
    ////////////////////////////////////////////////////

    /**
     * 初始化屏幕宽高（像素）
     */
    private void initScreen() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        setScreenWidth(wm.getDefaultDisplay().getWidth());
        // Both sizes are captured once in pixels at startup; nothing in this class refreshes them
        // later.
        setScreenHeight(wm.getDefaultDisplay().getHeight());
    }

    private static int screenWidth;
    private static int screenHeight;


    ////////////////////////////////////////////////////
    ////////////   public & protected  /////////////////
    ////////////////////////////////////////////////////

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        BasicApplication.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        BasicApplication.screenHeight = screenHeight;
    }

    public void initTencentX5() {
        QbSdk.PreInitCallback callback1 = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {}

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtil.d(BasicConfig.APP_TAG + "tencent_x5", " onViewInitFinished is " + b);
            }
        };

        // The callback only logs whether view setup succeeded; callers get no other result.
        QbSdk.initX5Environment(getApplicationContext(), callback1);
    }
}
