/*
 * Draws a screenshot-selection frame: a thin stroked rectangle around the view's full measured
 * area, plus thicker L-shaped marks at each of the four corners. Sizes and colours come from
 * dimension and colour resources read when the fields are initialised. onMeasure records the
 * measured size and builds both paints, and onDraw uses them, so drawing depends on a measure pass
 * having run first.
 */
package com.alrolix.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alrolix.R;

/**
 * 截图边框
 */

public class ViewCaptureBorder extends View {
    private Context context;

    private Paint borderPaint;
    private Paint borderCornerPaint;
    private int borderWidth = (int) getResources().getDimension(R.dimen.x6);
    private int borderCornerWidth = (int) getResources().getDimension(R.dimen.x20);
    private int borderColor = getResources().getColor(R.color.main_style_color);
    private int borderCornerColor = getResources().getColor(R.color.main_style_color);
    private int borderCornerSize = (int) getResources().getDimension(R.dimen.x80);
    private int mHeight,
            mWidth;

    public ViewCaptureBorder(Context context) {
        this(context, null);
    }

    public ViewCaptureBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制边框
        RectF rect = new RectF();
        // The stroke is centred on the rectangle's edge, so the rectangle is inset by half the
        // stroke to keep the whole line inside the view. With a 6 px border the inset is 3 px.
        // Integer division means a 7 px border also gives a 3 px inset.
        rect.left = borderWidth / 2;
        rect.top = borderWidth / 2;
        rect.right = mWidth - borderWidth / 2;
        rect.bottom = mHeight - borderWidth / 2;
        canvas.drawRect(rect, borderPaint);

        //绘制四个角
        canvas.drawLine(0, 0, borderCornerSize, 0, borderCornerPaint);
        // Each corner is two lines of borderCornerSize length starting at the corner point and
        // running along the view's outer edges. Because they lie on the edge, half of each thick
        // corner stroke falls outside the view's bounds.
        canvas.drawLine(0, 0, 0, borderCornerSize, borderCornerPaint);
        canvas.drawLine(mWidth - borderCornerSize, 0, mWidth, 0, borderCornerPaint);
        canvas.drawLine(mWidth, 0, mWidth, borderCornerSize, borderCornerPaint);
        canvas.drawLine(0, mHeight - borderCornerSize, 0, mHeight, borderCornerPaint);
        canvas.drawLine(0, mHeight, borderCornerSize, mHeight, borderCornerPaint);
        canvas.drawLine(mWidth - borderCornerSize, mHeight, mWidth, mHeight, borderCornerPaint);
        canvas.drawLine(mWidth, mHeight - borderCornerSize, mWidth, mHeight, borderCornerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes are cached here for onDraw, which would draw a zero-sized frame if it ran
        // before a measure.
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();

        // Both paints are rebuilt on every measure pass, so they always reflect the current colour
        // and width fields.
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        borderCornerPaint = new Paint();
        borderCornerPaint.setColor(borderCornerColor);
        borderCornerPaint.setStrokeWidth(borderCornerWidth);
        // The corners are drawn with drawLine, so their thickness comes from the stroke width set
        // above rather than from this style.
        borderCornerPaint.setStyle(Paint.Style.FILL);
        borderCornerPaint.setAntiAlias(true);

    }
}
