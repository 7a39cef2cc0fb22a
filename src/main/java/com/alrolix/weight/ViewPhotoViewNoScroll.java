/*
 * A PhotoView that always measures its height against an AT_MOST limit far larger than any screen,
 * so it takes the height its content asks for rather than its parent's limit.
 */
package com.alrolix.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

public class ViewPhotoViewNoScroll extends PhotoView{
    public ViewPhotoViewNoScroll(Context context) {
        super(context);
    }

    public ViewPhotoViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPhotoViewNoScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Allow the view to take as much height as its content needs
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
