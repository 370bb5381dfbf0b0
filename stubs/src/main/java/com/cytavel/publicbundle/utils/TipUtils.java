// Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle.utils): records of how often
// and when a tip was shown, kept in preferences by key.
package com.cytavel.publicbundle.utils;

import android.content.Context;

public final class TipUtils {
    private static final String PREFS = "tip_records";

    private TipUtils() {
    }

    /** Forgets the count and time records of a tip. */
    public static void clearTipRecord(Context context, String countKey, String timeKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(countKey).remove(timeKey).apply();
    }
}
