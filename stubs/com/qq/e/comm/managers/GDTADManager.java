/*
 * Plain stand-in for the GDT ad SDK (com.qq.e), which is not rebuilt here: every load reports no
 * ad. Initialising it does nothing.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
    }
}
