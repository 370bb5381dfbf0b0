/*
 * Installs a click listener that drops a click when isClickAllowed() is false. It also drops a
 * click that comes within duration milliseconds of the last accepted one, storing that time as a
 * tag on the view.
 */
@file:JvmName("ExtKt")

package com.pet.circle.main.utils

import android.view.View
import com.hello.pet.R
import com.cytavel.atlas.utils.DoubleTapCheck

/**
 * 两次点击间隔不超过 duration 毫秒时忽略本次点击
 */
fun View.setOnSafeClickListener(
    duration: Long = 500,
    click: View.OnClickListener,
) {
    val listener = object : View.OnClickListener {

        private val doubleTapCheck = DoubleTapCheck()

        override fun onClick(v: View?) {
            if (!doubleTapCheck.isClickAllowed()) {
                return
            }
            if (v == null) {
                return
            }
            // A missing or non-Long tag gives -1, so the first click passes; e.g. with duration
            // 500 and last 1000, a click at 1400 is dropped and one at 1501 runs.
            val lastClickTime = v.getTag(R.id.tag_key_timestamp) as? Long ?: -1L
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime > duration) {
                v.setTag(R.id.tag_key_timestamp, currentTimeMillis)
                click.onClick(v)
            }
        }
    }
    setOnClickListener(listener)
}
