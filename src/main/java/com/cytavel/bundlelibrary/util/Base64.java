package com.cytavel.bundlelibrary.util;

/**
 * Base64 text safe for file names and urls (no '/', '+', padding or line breaks).
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data, int offset, int length) {
        return android.util.Base64.encodeToString(data, offset, length,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }
}
