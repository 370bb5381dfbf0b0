/*
 * Stand-in for the maker's advert bundle's DpUtils (com.cytavel.ads.utils): dp to pixels on
 * this screen.
 */
package com.cytavel.ads.utils;

import android.content.res.Resources;

public final class DpUtils {
    private DpUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }
}
