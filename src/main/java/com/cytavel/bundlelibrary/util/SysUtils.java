package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytavel.ui.widget.HMUIToast;

public final class SysUtils {
    private SysUtils() {
    }

    /**
     * The context with the font scale of the system settings reset to 1, so text laid out in dp
     * sizes keeps its size.
     */
    public static Context wrapContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (configuration.fontScale == 1f) {
            return context;
        }
        configuration.fontScale = 1f;
        return context.createConfigurationContext(configuration);
    }

    /** Shows the message as a toast; an empty one is dropped. */
    public static void showMessage(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        HMUIToast.toast(context, msg);
    }
}
