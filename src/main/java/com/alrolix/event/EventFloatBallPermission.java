/*
 * Event that reports whether a permission is held. The no-argument constructor leaves the flag
 * false, so "no permission" is the default.
 */
package com.alrolix.event;

public class EventFloatBallPermission {
    private boolean isHasPermission;
    public EventFloatBallPermission() {
    }

    public EventFloatBallPermission(boolean isHasPermission) {
        this.isHasPermission = isHasPermission;
    }

    public boolean isHasPermission() {
        return isHasPermission;
    }

    /**
     * The setter takes hasPermission but writes isHasPermission, so the getter reflects each call
     * to it.
     */
    public void setHasPermission(boolean hasPermission) {
        isHasPermission = hasPermission;
    }
}
