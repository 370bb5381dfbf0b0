package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager whose finger scrolling moves speedRatio times the dragged distance.
 */
class CustomLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var speedRatio = 1.0

    fun setSpeedRatio(speedRatio: Double) {
        this.speedRatio = speedRatio
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy((dy * speedRatio).toInt(), recycler, state)
        // Reporting the full distance as consumed keeps the remainder from turning into overscroll.
        return if (scrolled == (dy * speedRatio).toInt()) dy else (scrolled / speedRatio).toInt()
    }
}
