/*
 * A ScrollView whose finger scrolling can be switched off. One flag gates both touch overrides,
 * and programmatic scrolling is not affected.
 */
package com.dorvalia.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可禁止手势滑动的 ScrollView，禁止时 scrollTo 仍然有效
 */
public class ScrollViewScrollControl extends ScrollView {

    /**
     * Starts true, so the view acts as a plain ScrollView until setScroll(false) is called.
     */
    private boolean isScroll = true;

    public ScrollViewScrollControl(Context context) {
        super(context);
    }

    public ScrollViewScrollControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewScrollControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param scroll true-允许滑动，false-禁止滑动
     */
    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, the view never intercepts, so touches go on to the child views.
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, this returns false without calling the ScrollView handler, so no
        // drag or fling starts.
        return isScroll && super.onTouchEvent(ev);
    }
}
