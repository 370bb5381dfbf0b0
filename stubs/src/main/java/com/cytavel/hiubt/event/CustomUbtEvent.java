/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt.event): a custom event
 * (name, category).
 */
package com.cytavel.hiubt.event;

public class CustomUbtEvent extends BaseUbtEvent {
    public CustomUbtEvent(String eventId, String category) {
        super(eventId, category);
    }
}
