/*
 * Extends the AppCompat seek bar with a text label painted centred on the thumb, and with a
 * listener that also reports where the thumb is. drawText stores the label and invalidates, and
 * onDraw paints it over the bar. The wrapped change listener forwards each progress change twice:
 * first as the standard callback, then with the thumb centre x from the same geometry the label
 * uses.
 */
package com.alrolix.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * SeekBar that draws a text label centred on its thumb, e.g. the "1.23mb" size of ActivityPicJoint.
 */
public class ViewSeekBar extends AppCompatSeekBar {

    /**
     * Label painted on the thumb; it stays null until drawText or setTextCallBack runs, and while
     * it is null onDraw paints only the bar.
     */
    private String text;
    private Paint paint;

    public interface TextCallBack {
        String getDrawText();
    }

    public interface OnSeekBarAndTextChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * @param indicatorOffset x of the thumb centre in this view
         */
        void onProgress(SeekBar seekBar, int progress, float indicatorOffset);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ViewSeekBar(Context context) {
        super(context);
        init();
    }

    public ViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The 10sp size is converted to pixels with the current display metrics, so the label
        // follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * The callback gives the first label; later labels come through drawText.
     */
    public void setTextCallBack(TextCallBack textCallBack) {
        // The callback is asked only once, right away, and is not kept, so later labels must be
        // pushed with drawText.
        drawText(textCallBack.getDrawText());
    }

    public void drawText(String text) {
        this.text = text;
        // Invalidating schedules onDraw again so the new label replaces the old one.
        invalidate();
    }

    /**
     * Overloads rather than overrides the platform setter, since the parameter type differs; the
     * listener is used without a null check, so a null listener throws on the first callback.
     */
    public void setOnSeekBarChangeListener(final OnSeekBarAndTextChangeListener listener) {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
                // Runs right after onProgressChanged and passes the same x that onDraw uses to
                // centre the label, so a caller can line an indicator up with the thumb.
                listener.onProgress(seekBar, progress, getThumbCenterX());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    private float getThumbCenterX() {
        // The thumb is drawn translated by paddingLeft - thumbOffset.
        return getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            Rect bounds = getThumb().getBounds();
            // Moves the baseline so the text's vertical middle sits on the thumb centre: with
            // ascent -20 and descent 6 the half sum is -7, so the baseline lands 7px below the
            // centre.
            float y = getPaddingTop() + bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, getThumbCenterX(), y, paint);
        }
    }
}
