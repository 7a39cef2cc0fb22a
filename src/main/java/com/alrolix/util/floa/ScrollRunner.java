/*
 * Animates a scroll by reposting itself on the carrier's message queue. Each run advances a
 * linearly interpolated Scroller and reports the move from the last offsets to the current ones.
 * Once the Scroller finishes, run drops pending posts and calls onDone.
 */
package com.alrolix.util.floa;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunner implements Runnable {
    private int mDuration = 250;
    private int lastX, lastY;
    private Scroller mScroller;
    private IScrollCarrier mCarrier;

    public ScrollRunner(IScrollCarrier carrier) {
        mCarrier = carrier;
        mScroller = new Scroller(carrier.getContext(), new LinearInterpolator());
    }

    public void start(int x, int y) {
        start(x, y, mDuration);
    }

    public void start(int x, int y, int duration) {
        // Starts at the origin, so x and y are both the distance and the end position.
        start(0, 0, x, y, duration);
    }

    public void start(int sx, int sy, int x, int y) {
        start(sx, sy, x, y, mDuration);
    }

    /**
     * x and y are distances added to sx and sy, not end points: start(10, 0, 50, 0) ends at 60.
     * The duration given here becomes the default for later calls that omit one.
     */
    public void start(int sx, int sy, int x, int y, int duration) {
        mDuration = duration;
        mScroller.startScroll(sx, sy, x, y, duration);
        // Removing before posting keeps a single pending frame when start is called during a
        // running animation.
        mCarrier.removeCallbacks(this);
        mCarrier.post(this);
        lastX = sx;
        lastY = sy;
    }

    public boolean isRunning() {
        return !mScroller.isFinished();
    }

    @Override
    public void run() {
        // computeScrollOffset returns false once the scroll is finished, which ends the chain of
        // reposts.
        if (mScroller.computeScrollOffset()) {
            int cx = mScroller.getCurrX();
            int cy = mScroller.getCurrY();
            mCarrier.onMove(lastX, lastY, cx, cy);
            mCarrier.post(this);
            lastX = cx;
            lastY = cy;
        } else {
            mCarrier.removeCallbacks(this);
            mCarrier.onDone();
        }
    }
}
