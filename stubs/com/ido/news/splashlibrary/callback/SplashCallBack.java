/*
 * Plain stand-in for the ido splash ad library (com.ido.news.splashlibrary), which is not rebuilt
 * here: every load reports no ad.
 */
package com.ido.news.splashlibrary.callback;

public interface SplashCallBack {

    void onSuccess();

    void onFailed();

    void onSkip();

    void onClick();
}
