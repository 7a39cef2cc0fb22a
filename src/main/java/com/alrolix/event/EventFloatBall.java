package com.alrolix.event;

/**
 * Asks for the float ball to be shown (true) or hidden (false).
 */
public class EventFloatBall {
    /**
     * Fixed at construction; each change of state needs a new event.
     */
    private boolean isShow;

    public EventFloatBall(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
