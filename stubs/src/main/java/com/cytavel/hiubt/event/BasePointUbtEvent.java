/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt.event): a point event
 * (name, category) with properties.
 */
package com.cytavel.hiubt.event;

public class BasePointUbtEvent extends BaseUbtEvent {
    public BasePointUbtEvent(String eventId, String category) {
        super(eventId, category);
    }

    /** Adds all these properties. */
    public BasePointUbtEvent b(java.util.Map<String, String> properties) {
        if (properties != null) {
            for (java.util.Map.Entry<String, String> e : properties.entrySet()) {
                addProperty(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    /** Short name of addParam. */
    public BasePointUbtEvent b(String key, String value) {
        return addParam(key, value);
    }

    public BasePointUbtEvent putParam(String key, String value) {
        return addParam(key, value);
    }

    public BasePointUbtEvent addParam(String key, String value) {
        addProperty(key, value);
        return this;
    }
}
