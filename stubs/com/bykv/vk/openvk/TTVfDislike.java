/*
 * Plain stand-in for the com.bykv.vk.openvk ad SDK, which is not rebuilt here: every load reports
 * no ad.
 */
package com.bykv.vk.openvk;

public interface TTVfDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();
}
