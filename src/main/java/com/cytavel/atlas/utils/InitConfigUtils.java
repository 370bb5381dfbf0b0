package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * Start-up configuration kept after the client id step, whatever its outcome: when it last ran.
 */
public final class InitConfigUtils {
    private InitConfigUtils() {
    }

    public static void init(Context context) {
        SPHandle.getInstance(context, "sp_init_config").putLong("init_time", System.currentTimeMillis());
    }
}
