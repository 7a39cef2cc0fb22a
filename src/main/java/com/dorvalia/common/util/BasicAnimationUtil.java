package com.dorvalia.common.util;

import android.view.View;

/**
 * 动画工具类
 */
public class BasicAnimationUtil {

    /**
     * 延时 startDelay 后，在 duration 内从 fromY 平移到 toY，同时淡入
     */
    public static void viewVerticalTranslateAlphaAnimation(View view, long duration, long startDelay, float fromY, float toY) {
        // The start state is set at once, so the view stays hidden during startDelay.
        view.setTranslationY(fromY);
        view.setAlpha(0f);
        view.animate().translationY(toY).alpha(1f).setDuration(duration).setStartDelay(startDelay).start();
    }
}
