package com.alrolix.event;

/**
 * Screenshot progress: 1 when the shot animation is done, 2 when the PNG is written.
 */
public class EventShot {
    /**
     * Fixed at construction; subscribers tell the two steps apart by this value.
     */
    private int status;

    public EventShot(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
