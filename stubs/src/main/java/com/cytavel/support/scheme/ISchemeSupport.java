/*
 * Stand-in for the maker's support library (com.cytavel.support): a screen that can be opened
 * from a scheme url and reads its parameters.
 */
package com.cytavel.support.scheme;

import android.content.Intent;

public interface ISchemeSupport {
    boolean isFromScheme(Intent intent);

    String getSchemeParam(Intent intent, String schemeKey);

    boolean getSchemeBooleanParam(Intent intent, String schemeKey, boolean defaultValue);
}
