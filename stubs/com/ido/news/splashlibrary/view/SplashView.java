/*
 * Plain stand-in for the ido splash ad library (com.ido.news.splashlibrary), which is not rebuilt
 * here: every load reports no ad.
 */
package com.ido.news.splashlibrary.view;

import android.os.Handler;
import android.os.Looper;

import com.ido.news.splashlibrary.callback.SplashCallBack;

public class SplashView {

    private final SplashCallBack callBack;

    SplashView(SplashCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Answers onFailed on the main thread, after the caller's code (which shows the splash
     * dialog) has returned, so the splash moves on.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(callBack::onFailed);
    }
}
