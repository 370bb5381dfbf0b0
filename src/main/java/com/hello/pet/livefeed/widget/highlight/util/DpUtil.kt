package com.hello.pet.livefeed.widget.highlight.util

import android.content.res.Resources

/** dp to pixels on this screen. */
fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
