/*
 * Loads Typeface objects from app assets and caches them by asset path in a shared Hashtable, so
 * each path is created only once per process. Lookups are serialized on the cache. A failed load
 * is not cached, so a later call tries the asset again.
 */
package com.pet.business.utils

import android.content.Context
import android.graphics.Typeface
import com.cytavel.publicbundle.logger.Logger
import java.util.Hashtable

object TypefacesTools {
    private const val logTag = "TypefacesTools"

    private val typefaceCache = Hashtable<String, Typeface>()


    /**
     * Loads the DIN Alternate typeface from assets.
     */
    fun getDinTypeface(c: Context): Typeface? =
        getTypeface(c, "DINAlternate.ttf")


    fun getTypeface(c: Context, assetPath: String): Typeface? {
        // The check, creation and store all run under one lock, so two threads cannot both create
        // the same path's Typeface.
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    val t = Typeface.createFromAsset(c.assets, assetPath)
                    typefaceCache[assetPath] = t
                } catch (e: Exception) {
                    Logger.e(logTag, "Could not get typeface '$assetPath' because " + e.message)
                    return null
                }
            }

            return typefaceCache[assetPath]
        }
    }
}
