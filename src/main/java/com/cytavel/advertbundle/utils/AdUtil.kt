package com.cytavel.advertbundle.utils

import android.content.Context

/** The guide adverts, kept as JSON. */
object AdUtil {
    @JvmStatic
    fun saveGuideInfo(context: Context, json: String?) {
        context.getSharedPreferences(AdUtils.PREFS, Context.MODE_PRIVATE).edit().putString("guide", json).apply()
    }
}
