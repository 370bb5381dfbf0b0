package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * Launch state kept across launches: whether this is the first launch, and whether the first
 * launch was shown the privacy dialog.
 */
public final class UserConfigUtils {
    private static final String SP_NAME = "sp_user_config";
    private static final String KEY_LAUNCHED = "launched_before";
    private static final String KEY_FIRST_LAUNCH_STATE = "first_launch_state";
    private static final String KEY_PRIVACY_CHECK = "privacy_check_enabled";

    private UserConfigUtils() {
    }

    public static boolean isFirstLaunch(Context context) {
        return !SPHandle.getInstance(context, SP_NAME).getBoolean(KEY_LAUNCHED, false);
    }

    public static void initFirstLaunch(Context context) {
        SPHandle.getInstance(context, SP_NAME).putBoolean(KEY_LAUNCHED, true);
    }

    /** Whether tracking waits for the privacy agreement (on unless switched off). */
    public static boolean isPrivacyCheckEnabled(Context context) {
        return SPHandle.getInstance(context, SP_NAME).getBoolean(KEY_PRIVACY_CHECK, true);
    }

    public static void setFirstLaunchState(Context context, boolean state) {
        SPHandle.getInstance(context, SP_NAME).putBoolean(KEY_FIRST_LAUNCH_STATE, state);
    }
}
