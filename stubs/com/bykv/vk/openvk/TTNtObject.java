/*
 * Plain stand-in for the com.bykv.vk.openvk ad SDK, which is not rebuilt here: every load reports
 * no ad.
 */
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTNtObject {

    TTVfDislike getDislikeDialog(Activity activity);
}
