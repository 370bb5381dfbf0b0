/*
 * Builds one tracking event in the attribution category from an id and optional string properties,
 * then hands it to HiUBT.
 */
package com.cytavel.advertbundle.ubt;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

import java.util.Map;

/**
 * Reports install-attribution events (e.g. "market_activate") to tracking.
 */
public final class AttributionEventHelper {
    private AttributionEventHelper() {
    }

    public static void addAttributionEvent(String eventId, Map<String, String> properties) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventId, "attribution");
        // A null map sends the event with no properties.
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                event.addProperty(e.getKey(), e.getValue());
            }
        }
        HiUBT.getInstance().track(event);
    }
}
