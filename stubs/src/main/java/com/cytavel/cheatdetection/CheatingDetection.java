/*
 * Stand-in for the maker's cheat detection SDK (com.cytavel.cheatdetection): an emulator is told
 * by its build fields, a virtualised (cloned) app by a data directory outside the app's own; a
 * mocked location by the last known location's mock flag (checked when asked), and, while a mock
 * location listener is set, by the mock flag of each GPS update (the listener is told of the first).
 */
package com.cytavel.cheatdetection;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.cytavel.cheatdetection.mocklocation.MockLocationDetectListener;

public final class CheatingDetection {
    private static volatile CheatingDetection instance;

    private final Context context;
    private volatile MockLocationDetectListener mockListener;
    private final LocationListener gpsWatcher = location -> {
        MockLocationDetectListener listener = mockListener;
        if (listener != null && location.isFromMockProvider()) {
            listener.onMockLocationDetected();
        }
    };

    private CheatingDetection(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new CheatingDetection(context);
    }

    public static CheatingDetection getInstance() {
        return instance;
    }

    public boolean getEmulatorDetectResult() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    public boolean getVirtualDetectResult() {
        String dataDir = context.getApplicationInfo().dataDir;
        return dataDir != null && !dataDir.contains(context.getPackageName());
    }

    public boolean isMockLocationDetected() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return last != null && last.isFromMockProvider();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void setMockLocationDetectListener(MockLocationDetectListener listener) {
        mockListener = listener;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsWatcher, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission or no GPS provider: nothing to watch
        }
    }

    public void stopMockLocationDetect() {
        mockListener = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(gpsWatcher);
        }
    }
}
