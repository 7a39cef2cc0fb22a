/*
 * WebView that reports each over-scroll to an optional listener, with a flag for whether the
 * content hit a vertical limit away from the top.
 */
package com.alrolix.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class ViewWebNoScroll extends WebView {
    public ViewWebNoScroll(Context context) {
        super(context);
    }

    public ViewWebNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnOverScrollListener {
        void onOverScrolled(ViewWebNoScroll vSlideListView, boolean canOverScroll);
    }

    private OnOverScrollListener mOnOverScrollListener;

    public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
        mOnOverScrollListener = onOverScrollListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mOnOverScrollListener != null) {
            // True only when vertical scrolling was clamped at a nonzero offset. Clamping at the
            // top, where scrollY is 0, reports false.
            mOnOverScrollListener.onOverScrolled(this, scrollY != 0 && clampedY);
        }
    }
}
