/*
 * Feeds every touch on the player to a GestureDetector. It reports a confirmed single tap or a
 * double tap to the listener set by setOnViewClickListener; until a listener is set, gestures are
 * dropped.
 */
package com.hello.pet.livefeed.widget

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment

/** Tells the video block what a touch on the player was: a tap (play or pause) or a double tap (like). */
class PetVideoBlockInterceptTouchListener(fragment: Fragment) : View.OnTouchListener {

    interface OnViewClickListener {
        fun onSingleClick()
        fun onViewDoubleClick()
    }

    private var listener: OnViewClickListener? = null

    private val detector = GestureDetector(fragment.requireContext(), object : GestureDetector.SimpleOnGestureListener() {
        // Fires only after the double-tap timeout passes without a second tap, so a double tap
        // never also counts as a single one.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onSingleClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onViewDoubleClick()
            return true
        }
    })

    fun setOnViewClickListener(listener: OnViewClickListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // Returning true keeps the gesture coming to this listener from ACTION_DOWN on, which the
        // detector needs in order to see it whole.
        return true
    }
}
