package com.alrolix.event;

/**
 * Posted when the app changes side: 1 when it comes to the front, 0 when it goes to the back.
 */
public class EventBackGround {
    /**
     * Set only in the constructor, so each event carries one change.
     */
    private int status;

    public EventBackGround(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
