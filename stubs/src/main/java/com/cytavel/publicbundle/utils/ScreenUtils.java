/*
 * Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle.utils): screen measures.
 */
package com.cytavel.publicbundle.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
