/*
 * Reads the fingerprint from the DeviceFingerprint library on each call, passing false as the
 * second argument.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.devicefingerprint.DeviceFingerprint;

/**
 * The device fingerprint sent with tracking.
 */
public final class FingerPrintHelper {
    private FingerPrintHelper() {
    }

    public static String getFingerPrint(Context context) {
        return DeviceFingerprint.getFingerprint(context, false).getFingerprint();
    }
}
