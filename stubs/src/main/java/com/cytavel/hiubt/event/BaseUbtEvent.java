/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt.event): an event with a name, a
 * category and string properties.
 */
package com.cytavel.hiubt.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseUbtEvent {
    private final String eventId;
    private final String category;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final Map<String, String> businessInfo = new LinkedHashMap<>();

    public BaseUbtEvent(String eventId, String category) {
        this.eventId = eventId;
        this.category = category;
    }

    public String getEventId() {
        return eventId;
    }

    public BaseUbtEvent addProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /** Business details of the event, kept apart from its properties. */
    public BaseUbtEvent putBusinessInfo(String key, String value) {
        businessInfo.put(key, value);
        return this;
    }

    public BaseUbtEvent putBusinessInfo(String key, Object value) {
        return putBusinessInfo(key, String.valueOf(value));
    }

    public BaseUbtEvent putAllBusinessInfo(Map<String, String> info) {
        if (info != null) {
            businessInfo.putAll(info);
        }
        return this;
    }
}
