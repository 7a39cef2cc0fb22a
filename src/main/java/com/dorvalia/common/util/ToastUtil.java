/*
 * Shows short toasts from any thread by posting to a main-looper Handler when called off it. The
 * one-argument form uses the context stored by init and falls back to the application context when
 * init never ran or was given null.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvalia.common.BasicApplication;

/**
 * 自定义 Toast 工具类
 * 可在任意线程调用：非主线程时转到主线程显示。
 */
public class ToastUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void showToast(final Context ctx, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread, so the toast is shown at once without posting.
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 使用 init 传入的 context；未初始化时使用 BasicApplication 的 context
     */
    public static void showToast(String msg) {
        showToast(context != null ? context : BasicApplication.getContext(), msg);
    }
}
