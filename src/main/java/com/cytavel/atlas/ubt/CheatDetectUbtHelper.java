/*
 * Sends one HiUBT tracking event per detection result, each under the platform category.
 */
package com.cytavel.atlas.ubt;

import android.content.Context;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

/**
 * Tracks what the cheat detection found: a virtualised (cloned) app, an emulator, a mocked
 * location.
 */
public final class CheatDetectUbtHelper {
    private CheatDetectUbtHelper() {
    }

    public static void recordVirtualDetect(Context context, boolean virtual) {
        track("cheat_virtual_detect", virtual);
    }

    public static void recordEmulatorDetect(Context context, boolean emulator) {
        track("cheat_emulator_detect", emulator);
    }

    public static void recordMockLocationDetect(Context context) {
        track("cheat_mock_location_detect", true);
    }

    /**
     * The result goes out as the detected property, "1" when found and "0" otherwise.
     * recordMockLocationDetect always sends "1".
     */
    private static void track(String eventId, boolean detected) {
        BasePointUbtEvent event = new BasePointUbtEvent(eventId, "platform");
        event.addProperty("detected", detected ? "1" : "0");
        HiUBT.getInstance().track(event);
    }
}
