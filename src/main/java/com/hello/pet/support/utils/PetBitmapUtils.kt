/*
 * Adds a gallery image row named name under Pictures/dir, then writes the bitmap into that row as
 * a JPEG at quality 90.
 */
package com.hello.pet.support.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore

/** Saves the picture as JPEG into the gallery's Pictures/[dir]; its uri, or null when that failed. */
fun Bitmap.saveToGallery(context: Context, name: String, dir: String): String? {
    return try {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + dir)
        }
        val resolver = context.contentResolver
        // If the resolver returns no row, nothing is written.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        // A null output stream counts as not saved.
        val saved = resolver.openOutputStream(uri)?.use { compress(Bitmap.CompressFormat.JPEG, 90, it) } ?: false
        if (saved) uri.toString() else null
    } catch (e: Exception) {
        null
    }
}
