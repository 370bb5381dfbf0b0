/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt): tracked events are kept in
 * memory (the newest 10000) instead of being uploaded. Both spellings: a()/getInstance(),
 * a(event)/track(event).
 */
package com.cytavel.hiubt;

import com.cytavel.hiubt.event.BaseUbtEvent;

import java.util.ArrayList;
import java.util.List;

public final class HiUBT {
    private static final HiUBT INSTANCE = new HiUBT();
    private final List<BaseUbtEvent> events = new ArrayList<>();
    private boolean enabled = true;

    public static HiUBT getInstance() {
        return INSTANCE;
    }

    public static HiUBT a() {
        return INSTANCE;
    }

    public synchronized void track(BaseUbtEvent event) {
        if (!enabled || event == null) {
            return;
        }
        events.add(event);
        if (events.size() > 10_000) {
            events.remove(0);
        }
    }

    public void a(BaseUbtEvent event) {
        track(event);
    }

    /** Tracks an event of the given name and category with these properties. */
    public void a(String eventId, String category, java.util.Map<String, String> properties) {
        BaseUbtEvent event = new BaseUbtEvent(eventId, category);
        if (properties != null) {
            for (java.util.Map.Entry<String, String> e : properties.entrySet()) {
                event.addProperty(e.getKey(), e.getValue());
            }
        }
        track(event);
    }

    private volatile IHiUBTConfiguration configuration;

    /** Takes the app's tracking settings (server, debug, the basic info sent with each event). */
    public static void init(IHiUBTConfiguration configuration) {
        INSTANCE.configuration = configuration;
    }

    public void setEnable(boolean enabled) {
        setEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<BaseUbtEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
