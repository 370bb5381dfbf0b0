package com.cytavel.atlas.utils;

import android.content.Context;

/**
 * Asks for the permissions the app needs and reports the outcome to its callback.
 *
 * @deprecated permissions are asked where they are used
 */
@Deprecated
public class DriverAppNecessaryPermissionDelegate {
    private final Context context;
    private final PermissionCallback callback;

    public DriverAppNecessaryPermissionDelegate(Context context, PermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
