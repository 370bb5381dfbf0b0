package com.cytavel.userbundle.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

public final class UserUtils {
    private UserUtils() {
    }

    /** Tracks that a user screen opened. */
    public static void onPageCreate(Context context, String pageName) {
        trackPage("usr_page_create", pageName);
    }

    /** Tracks that a user screen closed. */
    public static void onPageDestroy(Context context, String pageName) {
        trackPage("usr_page_destroy", pageName);
    }

    private static void trackPage(String eventId, String pageName) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventId, "usr");
        event.addProperty("page", pageName);
        HiUBT.getInstance().track(event);
    }

    /** An 11-digit mobile number as "138 0000 0001"; anything else unchanged ("" for null). */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** The install channel (AppUtils.getChannel), "" when there is none. */
    public static String getChannelName(Context context) {
        String channel = AppUtils.getChannel(context);
        return channel == null ? "" : channel;
    }

    /** The MIME type of a file by its extension, null when unknown. */
    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
