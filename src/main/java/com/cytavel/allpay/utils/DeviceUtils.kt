/*
 * Pixel measures read from the display metrics of the context's resources.
 */
package com.cytavel.allpay.utils

import android.content.Context

/**
 * Screen measures.
 */
object DeviceUtils {
    /**
     * Adds 0.5 before truncating so the result rounds: 10dp at density 2.75 gives 28px.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
