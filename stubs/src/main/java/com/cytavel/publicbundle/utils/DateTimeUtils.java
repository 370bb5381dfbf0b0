/*
 * Stand-in for the maker's public bundle's DateTimeUtils (com.cytavel.publicbundle.utils): a date
 * written in a SimpleDateFormat pattern. Both names the files call: format and formatDate.
 */
package com.cytavel.publicbundle.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }
}
