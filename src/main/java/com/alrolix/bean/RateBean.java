/*
 * Holds the time of the last rating action and which kind of click it was. Both are set together
 * in the constructor and can be replaced later.
 */
package com.alrolix.bean;

public class RateBean {

    private long lastRateTime;
    private int clickType;

    /**
     * No checks: any long time and any int click type are stored as given.
     */
    public RateBean(long lastRateTime, int clickType) {
        this.lastRateTime = lastRateTime;
        this.clickType = clickType;
    }

    public long getLastRateTime() {
        return lastRateTime;
    }

    public void setLastRateTime(long lastRateTime) {
        this.lastRateTime = lastRateTime;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }
}
