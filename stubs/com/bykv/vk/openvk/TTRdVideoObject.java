/*
 * Plain stand-in for the com.bykv.vk.openvk ad SDK, which is not rebuilt here: every load reports
 * no ad.
 */
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTRdVideoObject {

    interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    void setRdVrInteractionListener(RdVrInteractionListener listener);

    void showRdVideoVr(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);
}
