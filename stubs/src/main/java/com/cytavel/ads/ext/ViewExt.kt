/*
 * Stand-in for the maker's advert bundle's view extensions (com.cytavel.ads.ext): a click
 * listener that drops a second tap within 500 ms of the last one taken.
 */
@file:JvmName("ViewExt")

package com.cytavel.ads.ext

import android.os.SystemClock
import android.view.View

fun View.setDoubleClickListener(action: (View) -> Unit) {
    var last = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last > 500) {
            last = now
            action(view)
        }
    }
}

/** A click listener that drops a second tap within 600 ms of the last one taken. */
fun <T : View> T.clickWithTrigger(action: (T) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last > 600) {
            last = now
            action(this)
        }
    }
}
