/*
 * Plain stand-in for the dotools wrapper of the com.bykv.vk.openvk ad SDK, which is not rebuilt
 * here: every load reports no ad.
 */
package com.dotools.toutiaolibrary;

import android.content.Context;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;

public class TTManagerHolder {

    public static void doInit(Context context, String appId, boolean debug) {
    }

    public static TTVfManager get() {
        return TTVfSdk.getVfManager();
    }
}
