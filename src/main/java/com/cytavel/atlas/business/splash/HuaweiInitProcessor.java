package com.cytavel.atlas.business.splash;

import android.content.Context;
import android.os.Build;

import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest;

/**
 * Marks a client id request sent from a Huawei device with its maker, which the server needs
 * for that store's attribution.
 */
public final class HuaweiInitProcessor {
    private HuaweiInitProcessor() {
    }

    public static void process(Context context, InitClientIdApiRequest request) {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
            request.manufacturer = Build.MANUFACTURER;
        }
    }
}
