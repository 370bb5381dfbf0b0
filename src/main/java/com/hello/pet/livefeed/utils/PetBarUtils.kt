package com.hello.pet.livefeed.utils

import android.app.Activity
import android.content.Context
import android.view.View

/** The status bar over the live pages: drawn over by the page, with light icons. */
object PetBarUtils {
    fun setupBar(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun changeStatueBarStyle(context: Context) {
        (context as? Activity)?.let { setupBar(it) }
    }
}
