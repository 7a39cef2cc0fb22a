/*
 * Contract that a scroll animation drives: it receives each step's previous and current offsets, a
 * finish signal, and the posting and context that the animation needs.
 */
package com.alrolix.util.floa;

import android.content.Context;

public interface IScrollCarrier {

    void onMove(int px, int py, int cx, int cy);

    void onDone();

    boolean post(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);

    Context getContext();
}
