/*
 * setMaxHeight stores the cap and requests a new layout. onMeasure then replaces the parent's
 * height spec with an AT_MOST spec of that cap when needed.
 */
package com.cytavel.allpay.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView no taller than its max height (0: no limit); it scrolls beyond that.
 */
class PayMaxHeightRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var maxHeight = 0

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        requestLayout()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val parentUnspecified = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED
        // The cap applies when the parent leaves the height open or offers more. A cap of 600
        // turns an EXACTLY 900 spec into AT_MOST 600, while a 400 spec passes unchanged.
        val limited = if (maxHeight > 0 && (parentUnspecified || View.MeasureSpec.getSize(heightSpec) > maxHeight)) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) else heightSpec
        super.onMeasure(widthSpec, limited)
    }
}
