package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** The funding tiers' list: it scrolls (and keeps the page from taking the drag) only once told to. */
class RecyclerviewAtFunding @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var scroll = false

    fun setScroll(scroll: Boolean) {
        this.scroll = scroll
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (scroll) parent?.requestDisallowInterceptTouchEvent(true)
        return scroll && super.onInterceptTouchEvent(e)
    }
}
