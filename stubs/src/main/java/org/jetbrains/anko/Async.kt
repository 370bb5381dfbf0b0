/*
 * Stand-in for Anko Commons (org.jetbrains.anko, not served): runs a block on the main thread,
 * at once when already there.
 */
@file:JvmName("AnkoAsync")

package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
