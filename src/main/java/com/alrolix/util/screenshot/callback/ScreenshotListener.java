/*
 * Callbacks from ScreenshotScroll: onPreStart first, then onSuccess with the bitmap or onFail with
 * -1.
 */
package com.alrolix.util.screenshot.callback;

import android.graphics.Bitmap;

/**
 * Result of a ScreenshotScroll capture.
 */
public interface ScreenshotListener {

    void onSuccess(Bitmap bitmap, boolean isShowEdit);

    void onFail(int errorCode, String msg);

    void onPreStart();
}
