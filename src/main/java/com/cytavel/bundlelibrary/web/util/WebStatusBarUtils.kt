package com.cytavel.bundlelibrary.web.util

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import java.util.WeakHashMap

/**
 * The status bar of a web page's activity: the page's extras may ask for a colour
 * ("statusBarColor", e.g. "#FFFFFF"); restoreStatusBar puts the activity's own colour back.
 */
object WebStatusBarUtils {
    const val EXTRA_STATUS_BAR_COLOR = "statusBarColor"

    private val saved = WeakHashMap<Activity, Int>()

    @JvmStatic
    fun applyStatusBar(extras: Bundle?, activity: Activity) {
        val color = extras?.getString(EXTRA_STATUS_BAR_COLOR) ?: return
        val window = activity.window ?: return
        try {
            val parsed = Color.parseColor(color)
            saved.getOrPut(activity) { window.statusBarColor }
            window.statusBarColor = parsed
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun restoreStatusBar(activity: Activity) {
        val color = saved.remove(activity) ?: return
        activity.window?.statusBarColor = color
    }
}
