package com.alrolix;

import static com.alrolix.AppHost.idle;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.util.OnMultiClickListener;

import org.robolectric.util.ReflectionHelpers;

/** The user's hand: taps, list tiles and touches. */
final class Taps {

    private Taps() {
    }

    /** A tap with OnMultiClickListener's double-tap guard cleared, then the main looper run. */
    static void click(View view) {
        // The guard is a static timestamp; 0 makes any tap count as the first.
        ReflectionHelpers.setStaticField(OnMultiClickListener.class, "lastClickTime", 0L);
        assertTrue(view.performClick());
        idle();
    }

    /** A tap after OnMultiClickListener's 350 ms guard against double taps (it reads the wall clock). */
    static void tap(View view) {
        try {
            // 360 ms clears the 350 ms guard; the guard reads the wall clock, so a real sleep is
            // needed.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
    }

    /** The list's item at the position, scrolled into view. */
    static View tile(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The holder exists only after layout; without it the lookup returns null.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void touch(View v, int action, float x, float y) {
        // Down and event time are the same instant, read from the uptime clock Robolectric drives.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
