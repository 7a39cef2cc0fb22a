package com.alrolix.event;

/**
 * Height editing of a photo: 2 when it starts, 1 when it ends.
 */
public class EventViewPhotoSizeChange {
    /**
     * Note the order: 2 means start and 1 means end.
     */
    private int status;

    public EventViewPhotoSizeChange(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
