package com.cytavel.atlas;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;

/**
 * The start-up record: startTime is stamped when recording starts; record() reports it.
 */
public final class UpRecordU {
    public static long startTime;

    private UpRecordU() {
    }

    public static void record() {
        BasePointUbtEvent event = new BasePointUbtEvent("app_up_record", "platform");
        event.addProperty("startTime", String.valueOf(startTime));
        HiUBT.getInstance().track(event);
    }
}
