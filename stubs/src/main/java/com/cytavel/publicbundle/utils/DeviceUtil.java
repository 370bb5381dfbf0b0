// Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle): device unit conversions.
package com.cytavel.publicbundle.utils;

import android.content.Context;

public class DeviceUtil {

    /** dp to px. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to px. */
    public static int b(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return a(context, dp);
    }
}
