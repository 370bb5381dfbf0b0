package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Bitmaps for web pages: as Base64 JPEG text (null for no bitmap).
 */
object WebBitmapUtils {
    @JvmStatic
    fun bitmapToString(bitmap: Bitmap?): String? {
        bitmap ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
