package com.cytavel.atlas.utils;

import android.Manifest;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

/**
 * Asks for the permissions the app needs and reports the outcome to its callback.
 *
 * @deprecated permissions are asked where they are used
 */
@Deprecated
public class DriverAppNecessaryPermissionDelegate {
    private static final String[] NECESSARY_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    private final Context context;
    private final PermissionCallback callback;

    public DriverAppNecessaryPermissionDelegate(Context context, PermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Asks for location and phone state; the callback hears once the user has answered. */
    public void requestPermissions() {
        AndPermission.with(context).runtime().permission(NECESSARY_PERMISSIONS)
                .onGranted(granted -> callback.onGranted())
                .onDenied(denied -> callback.onDenied())
                .start();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
