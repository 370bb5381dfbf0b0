package com.cytavel.vehicle.ui.utils

import android.content.res.Resources

/** dp to px with the system display density. */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Int.dpToPx(): Int = dp2px(this)
