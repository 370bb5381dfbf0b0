/*
 * Stand-in for the maker's support library (com.cytavel.support): whether an intent was opened
 * from a scheme url (it carries a data uri with a scheme).
 */
package com.cytavel.support.router.utils;

import android.content.Intent;

public final class HelloSchemeUtils {
    private HelloSchemeUtils() {
    }

    public static boolean isFromScheme(Intent intent) {
        return intent != null && intent.getData() != null && intent.getData().getScheme() != null;
    }
}
