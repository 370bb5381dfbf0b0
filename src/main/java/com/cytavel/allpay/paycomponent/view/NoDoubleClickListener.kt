package com.cytavel.allpay.paycomponent.view

import android.view.View

/**
 * A click listener that drops clicks coming within MIN_INTERVAL_MS of the last one it took.
 */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS) {
            return
        }
        lastClickTime = now
        onNoDoubleClick(view)
    }

    abstract fun onNoDoubleClick(view: View)

    companion object {
        const val MIN_INTERVAL_MS = 800L
    }
}
