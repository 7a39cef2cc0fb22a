/*
 * Event with no fields; a receiver can react only to its type.
 */
package com.alrolix.event;

public class EventEmpty {
    public EventEmpty() {
    }
}
