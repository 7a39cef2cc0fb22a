/*
 * Plain stand-in for the com.bykv.vk.openvk ad SDK, which is not rebuilt here: every load reports
 * no ad.
 */
package com.bykv.vk.openvk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Each load answers onError on the main thread, after the caller's code has returned, as a
 * device would.
 */
public class TTVfNative {

    private static final int NO_AD = -1;
    private static final String NO_AD_MSG = "no ad";

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);

        void onRdVideoVrLoad(TTRdVideoObject ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        main.post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        main.post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        main.post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }
}
