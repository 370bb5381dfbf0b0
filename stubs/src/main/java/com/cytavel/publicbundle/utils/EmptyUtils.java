/*
 * Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle.utils): emptiness checks.
 */
package com.cytavel.publicbundle.utils;

import java.util.Collection;

public final class EmptyUtils {
    private EmptyUtils() {
    }

    /** True for a null or empty collection. */
    public static boolean b(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
