package com.alrolix.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Vertical SeekBar with its maximum at the top: the bar is laid out with width and height
 * swapped, drawn rotated by -90 degrees, and the progress follows the touch y.
 */
public class ViewSeekBarVertical extends AppCompatSeekBar {

    public ViewSeekBarVertical(Context context) {
        super(context);
    }

    public ViewSeekBarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base class gets the swapped size, so it lays out the track along the view's height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * The parent's height spec is measured as the width. The result is then swapped back so the
     * view is tall.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar's left end (0) ends up at the bottom, its right end (max) at the top.
        canvas.rotate(-90);
        // After the rotation, x points up, so moving by -height puts the origin at the bottom-left
        // corner.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The base class places the thumb along getWidth(); place it again along the height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // 顶部为最大值
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
        }
        return true;
    }
}
