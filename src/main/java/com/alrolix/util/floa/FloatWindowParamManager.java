/*
 * Builds the WindowManager parameters for overlay views, picking the overlay window type by API
 * level.
 */
package com.alrolix.util.floa;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window parameters for the overlay views.
 */
public class FloatWindowParamManager {

    /**
     * The origin is the top-left corner, so x and y are the window position that ViewOutBall
     * moves.
     */
    public static WindowManager.LayoutParams getFloatLayoutParam(boolean fullScreen, boolean touchAble) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY for overlays; TYPE_PHONE is
        // only for older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.START | Gravity.TOP;
        // Not focusable, so key input stays with the app underneath; without touch the overlay
        // lets taps pass through too.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        if (!touchAble) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        // Width and height always get the same size: full screen or wrap content.
        int size = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = size;
        params.height = size;
        return params;
    }
}
