/*
 * Builds one usr_click event per call, holding the page id, the button id and then any extra
 * pairs, and hands it to the shared HiUBT tracker.
 */
package com.cytavel.userbundle.utils;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

import java.util.Map;

public final class UserUbtUtil {
    private UserUbtUtil() {
    }

    /** Tracks a click on a button of a page, with optional extra properties. */
    public static void trackClick(String pageId, String buttonId, Map<String, String> properties) {
        BasePointUbtEvent event = new BasePointUbtEvent("usr_click", "usr");
        event.addProperty("page", pageId);
        event.addProperty("button", buttonId);
        // A null map adds no extras, the same as an empty one.
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                event.addProperty(entry.getKey(), entry.getValue());
            }
        }
        HiUBT.getInstance().track(event);
    }
}
