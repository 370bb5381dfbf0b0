/*
 * The splash lists (general, ev, taxi) and the end lists (general, ev) are stored as JSON strings
 * under fixed keys in one preferences file.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.publicbundle.utils.JsonUtils

/** The adverts of the splash and end slots, kept as JSON until they are shown. */
object AdUtils {
    /**
     * AdUtil writes the guide adverts to this same file, so all stored advert lists share it.
     */
    const val PREFS = "advert_positions"

    @JvmStatic
    fun saveSplashPosInfo(context: Context, posInfo: List<AdInfo>?, evPosInfo: List<AdInfo>?, taxiPosInfo: List<AdInfo>?) {
        // The keys go in one editor and apply together; apply updates memory at once and writes to
        // disk in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("splash", JsonUtils.toJson(posInfo))
            .putString("evSplash", JsonUtils.toJson(evPosInfo))
            .putString("taxiSplash", JsonUtils.toJson(taxiPosInfo))
            .apply()
    }

    @JvmStatic
    fun saveEndPosInfo(context: Context, endPosInfo: List<AdInfo>?, evEndPosInfo: List<AdInfo>?) {
        // A later save of the end slots leaves the splash keys as they are.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("end", JsonUtils.toJson(endPosInfo))
            .putString("evEnd", JsonUtils.toJson(evEndPosInfo))
            .apply()
    }
}
