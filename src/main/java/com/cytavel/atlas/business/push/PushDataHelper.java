/*
 * Turns notification events into HiUBT tracking events, each under the platform category with the
 * message as its content param.
 */
package com.cytavel.atlas.business.push;

import android.content.Context;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

/**
 * Tracks what happens to notifications: received (JPush or GeTui) and opened.
 */
public final class PushDataHelper {
    private PushDataHelper() {
    }

    public static void trackReceived(Context context, String message) {
        track("push_notification_received", "JG", message);
    }

    public static void trackGtReceived(Context context, String message) {
        track("push_notification_received", "GT", message);
    }

    public static void trackOpened(Context context, String message) {
        track("push_notification_opened", null, message);
    }

    /**
     * The channel param is added only for received events: JG from trackReceived, GT from
     * trackGtReceived. Opened events carry no channel.
     */
    private static void track(String eventId, String channel, String message) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventId, "platform");
        if (channel != null) {
            event.addParam("channel", channel);
        }
        event.addParam("content", message);
        HiUBT.getInstance().track(event);
    }
}
