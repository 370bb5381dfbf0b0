/*
 * Stand-in for the maker's device fingerprint SDK (com.cytavel.devicefingerprint): a fingerprint
 * made from the device's build fields and android id, kept until a forced refresh.
 */
package com.cytavel.devicefingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.cytavel.devicefingerprint.entity.Fingerprint;

import java.util.UUID;

public final class DeviceFingerprint {
    private static volatile boolean forceRefresh;
    private static volatile Fingerprint cached;

    private DeviceFingerprint() {
    }

    public static void setForceRefresh(boolean force) {
        forceRefresh = force;
    }

    public static synchronized Fingerprint getFingerprint(Context context, boolean refresh) {
        if (cached == null || refresh || forceRefresh) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String raw = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|" + androidId;
            cached = new Fingerprint(UUID.nameUUIDFromBytes(raw.getBytes()).toString().replace("-", ""));
            forceRefresh = false;
        }
        return cached;
    }
}
