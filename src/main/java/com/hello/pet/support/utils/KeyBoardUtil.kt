package com.hello.pet.support.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches whether the soft keyboard covers part of an activity's window (the visible frame is
 * then well short of the window) and tells the listener each time that changes.
 */
class KeyBoardUtil(activity: Activity, private var listener: ((Boolean) -> Unit)?) {

    private val rootView = activity.window.decorView

    private var showing = isKeyboardShowing()

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val now = isKeyboardShowing()
        if (now != showing) {
            showing = now
            listener?.invoke(now)
        }
    }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun isKeyboardShowing(): Boolean {
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        val height = rootView.height
        return height > 0 && height - frame.bottom > height / 4
    }

    /** A null listener also stops the watching. */
    fun setKeyboardListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
        if (listener == null) {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }
}
