/*
 * An X5 WebView measured to the full height of its page, so an outer container does the scrolling.
 */
package com.dorvalia.common.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 高度按网页内容展开的 X5 WebView，自身不滚动，由外层滚动容器滚动
 */
public class WebViewNoScrollX5 extends WebView {

    public WebViewNoScrollX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold leaves the height unbounded in
        // practice.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
