package com.hello.pet.livefeed.utils

import android.os.SystemClock
import android.view.View

/** A click listener that ignores taps within 500 ms of the last one it took. */
fun View.setThrottleClick(action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500L) {
            last = now
            action(it)
        }
    }
}
