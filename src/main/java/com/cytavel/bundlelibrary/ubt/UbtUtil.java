/*
 * Builds a BasePointUbtEvent, copies the caller's map into its properties and hands it to HiUBT in
 * a single call. The two methods differ only in the category and in the page and module ids the
 * second one adds first.
 */
package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

import java.util.Map;

/**
 * Shortcuts for tracking events.
 */
public final class UbtUtil {
    private UbtUtil() {
    }

    /** Tracks a "platform" event with the given properties. */
    public static void addPlatformCustomEvent(String eventId, Map<String, String> properties) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventId, "platform");
        // A null map sends the event with no extra properties.
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                event.addProperty(e.getKey(), e.getValue());
            }
        }
        HiUBT.getInstance().track(event);
    }

    /** Tracks the exposure of a module on a page. */
    public static void addModelExposeEvent(String category, String pageId, String moduleId, String eventId,
                                           Map<String, String> properties) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventId, category);
        event.addProperty("pageId", pageId);
        event.addProperty("moduleId", moduleId);
        // Entries are added in the map's iteration order; a null map leaves only pageId and
        // moduleId.
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                event.addProperty(e.getKey(), e.getValue());
            }
        }
        HiUBT.getInstance().track(event);
    }
}
