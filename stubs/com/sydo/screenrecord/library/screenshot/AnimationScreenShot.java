/*
 * Working replacement for the screen-record library's shot animation
 * (com.sydo.screenrecord.library.screenshot), which no registry here serves: the shot is shown
 * over the screen in an overlay window, shrinks and fades away, and then the listener hears
 * onFinishShot(true).
 */
package com.sydo.screenrecord.library.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

public class AnimationScreenShot {

    public interface OnScreenShotListener {
        void onStartShot();

        void onFinishShot(boolean success);
    }

    private final Context context;

    public AnimationScreenShot(Context context) {
        this.context = context;
    }

    /**
     * Runs on the main thread. The overlay covers the whole screen, so the two bar flags change
     * nothing here. When the window cannot be added the listener is still answered, and the
     * window is always gone before onFinishShot, which may recycle the bitmap.
     */
    public void takeScreenshot(Bitmap bitmap, OnScreenShotListener listener, boolean statusBarVisible, boolean navBarVisible) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStartShot();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            ImageView shot = new ImageView(context);
            shot.setImageBitmap(bitmap);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            try {
                wm.addView(shot, lp);
            } catch (Exception e) {
                listener.onFinishShot(true);
                return;
            }
            shot.animate().scaleX(0.3f).scaleY(0.3f).alpha(0f).setStartDelay(300).setDuration(400).withEndAction(() -> {
                wm.removeViewImmediate(shot);
                listener.onFinishShot(true);
            }).start();
        });
    }
}
