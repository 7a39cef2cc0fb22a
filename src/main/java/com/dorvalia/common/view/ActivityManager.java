/*
 * Tracks live activities in a shared static stack and detects foreground and background switches
 * through the callbacks that getActivityLifecycleCallbacks builds. Activities are added when
 * created and removed when destroyed, while a per-callback count of started activities fires
 * onFront on going from 0 to 1 and onBack on going from 1 to 0. The callbacks must be registered
 * with the Application before the first activity is created for the stack and the count to be
 * complete.
 */
package com.dorvalia.common.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Activity 管理：记录存活的 Activity，并监听应用前后台切换
 */
public class ActivityManager {

    /**
     * getActivityStack returns this field itself, so callers see and can change the live stack.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * 已创建且未销毁的 Activity
     */
    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * 按已启动（started）的 Activity 数量判断前后台：0→1 回调 onFront，1→0 回调 onBack
     */
    public static Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks(final OnAppStatusListener onAppStatusListener) {
        return new Application.ActivityLifecycleCallbacks() {

            // Counts started rather than resumed activities, so moving between two activities
            // keeps it above zero: the next one starts before the previous one stops.
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1) {
                    onAppStatusListener.onFront(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    onAppStatusListener.onBack(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }
        };
    }

    public interface OnAppStatusListener {
        void onFront(Activity activity);

        void onBack(Activity activity);
    }
}
