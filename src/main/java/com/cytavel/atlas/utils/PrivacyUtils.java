/*
 * Keeps the agreement as one boolean in shared preferences. isPrivacyAgreed and hasAgreedPrivacy
 * read the same key.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * Whether the user agreed to the privacy policy, kept across launches.
 */
public final class PrivacyUtils {
    private static final String SP_NAME = "sp_hello_bike_app";
    private static final String KEY_AGREED = "sp_is_user_agree_privacy";

    private PrivacyUtils() {
    }

    public static boolean isPrivacyAgreed(Context context) {
        // Defaults to false, so a fresh install counts as not agreed until setPrivacyAgreed writes
        // true.
        return SPHandle.getInstance(context, SP_NAME).getBoolean(KEY_AGREED, false);
    }

    public static boolean hasAgreedPrivacy(Context context) {
        return isPrivacyAgreed(context);
    }

    public static void setPrivacyAgreed(Context context) {
        SPHandle.getInstance(context, SP_NAME).putBoolean(KEY_AGREED, true);
    }
}
