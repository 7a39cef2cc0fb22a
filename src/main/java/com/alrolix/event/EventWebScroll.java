package com.alrolix.event;

/**
 * Answer to the web capture request: 1 starts the scroll, any other value leaves it idle.
 */
public class EventWebScroll {
    /**
     * ActivityCapturePermission posts 1 on RESULT_OK and 0 on any other result.
     */
    private int result;

    public EventWebScroll(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
