/*
 * Clips the image's drawing to a rounded rectangle the size of the view. The radius is read once
 * from resources at construction.
 */
package com.dorvalia.common.weight.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorvalia.common.R;

/**
 * 圆角 ImageView（圆角半径 R.dimen.basic_round_radius）
 */
public class RoundedImageView extends ImageView {

    /**
     * Kept as fields and refilled on each draw, so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = getResources().getDimension(R.dimen.basic_round_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without reset, the rounded rectangles from earlier draws would pile up in the same path.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching anything the canvas draws after this image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
