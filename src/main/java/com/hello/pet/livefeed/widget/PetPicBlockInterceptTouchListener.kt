package com.hello.pet.livefeed.widget

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.math.abs

/**
 * Tells the picture block what a touch on its pictures was: a tap (open the viewer), a double tap
 * (like) or a horizontal slide (next picture); the list still gets every touch to scroll.
 */
class PetPicBlockInterceptTouchListener(fragment: Fragment) : View.OnTouchListener {

    interface OnViewClickListener {
        fun onHorizontalSlide()
        fun onViewClick()
        fun onViewDoubleClick()
    }

    private var listener: OnViewClickListener? = null

    private val detector = GestureDetector(fragment.requireContext(), object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener?.onViewClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onViewDoubleClick()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (abs(distanceX) > abs(distanceY)) listener?.onHorizontalSlide()
            return false
        }
    })

    fun setOnViewClickListener(listener: OnViewClickListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return false
    }
}
