/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): dp to px by the system's
 * display density. Both spellings the files call: a and dp2px.
 */
package com.cytavel.library.lego.utils;

import android.content.res.Resources;

public final class DpUtils {
    private DpUtils() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int a(float dp) {
        return dp2px(dp);
    }
}
