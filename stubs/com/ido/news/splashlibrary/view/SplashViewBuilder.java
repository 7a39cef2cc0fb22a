/*
 * Plain stand-in for the ido splash ad library (com.ido.news.splashlibrary), which is not rebuilt
 * here: every load reports no ad. The ad settings are accepted and dropped.
 */
package com.ido.news.splashlibrary.view;

import android.content.Context;
import android.view.ViewGroup;

import com.ido.news.splashlibrary.callback.SplashCallBack;

public class SplashViewBuilder {

    private SplashCallBack callBack;

    public SplashViewBuilder(Context context) {
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        return this;
    }

    public SplashViewBuilder setTxNativePosID(String posId) {
        return this;
    }

    public SplashViewBuilder setTtAppId(String appId) {
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String posId) {
        return this;
    }

    public SplashViewBuilder setIsFullShow(boolean fullShow) {
        return this;
    }

    public SplashViewBuilder setCallBack(SplashCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public SplashView creat() {
        return new SplashView(callBack);
    }
}
