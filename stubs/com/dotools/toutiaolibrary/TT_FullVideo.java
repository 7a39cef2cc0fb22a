/*
 * Plain stand-in for the dotools full-screen video ad, which is not rebuilt here: every load
 * reports no ad.
 */
package com.dotools.toutiaolibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import api.ttfullvideo.FullVideo_API_TT;

public class TT_FullVideo {

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Answers onError on the main thread, after the caller's code has returned. The slot settings
     * after the ids are accepted and dropped.
     */
    public void LoadTTFullVideo(Activity activity, String appId, String codeId, int setting1, int setting2,
                                boolean setting3, int setting4, FullVideo_API_TT.TTFullVideoListener listener) {
        main.post(() -> listener.onError(-1, "no ad"));
    }

    /**
     * A report still pending is dropped, so a closed screen hears nothing.
     */
    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
    }
}
