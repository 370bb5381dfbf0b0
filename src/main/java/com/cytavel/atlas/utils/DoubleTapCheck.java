package com.cytavel.atlas.utils;

import android.os.SystemClock;

/**
 * Lets one tap through per interval: a tap within 500 ms of the last allowed one is refused.
 */
public class DoubleTapCheck {
    private static final long INTERVAL_MILLIS = 500;
    private long lastAllowed = -INTERVAL_MILLIS;

    public boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastAllowed < INTERVAL_MILLIS) {
            return false;
        }
        lastAllowed = now;
        return true;
    }

    public boolean check() {
        return isClickAllowed();
    }
}
