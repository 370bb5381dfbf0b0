/*
 * Stand-in for the maker's Kotlin support extensions (com.cytavel.support.kotlin.extensions):
 * throttle runs the action unless an action ran through it within the last 500 ms.
 */
@file:JvmName("Throttle")

package com.cytavel.support.kotlin.extensions

import android.os.SystemClock

private var lastThrottled = 0L

fun throttle(action: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    if (lastThrottled == 0L || now - lastThrottled >= 500L) {
        lastThrottled = now
        action()
    }
}
