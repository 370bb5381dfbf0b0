package com.pet.circle.main

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The grid of a new post's pictures; it lies in a scrolling page, so it does not scroll itself.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
