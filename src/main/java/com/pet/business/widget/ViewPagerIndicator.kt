/*
 * Draws a row of page dots for a ViewPager and colours the dot of the current page; the dot count
 * may be smaller than the page count, so pages wrap onto dots by remainder. setViewPager moves the
 * one page listener from any earlier pager to the new one and seeds the selection, and the
 * listener then updates selected and redraws.
 */
package com.pet.business.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager 圆点指示器，点数可少于页数
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var num = 0
    private var selected = 0
    private var viewPager: ViewPager? = null

    private val listener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Page 7 with 3 dots lights dot 1; with no dots the raw position is kept and nothing
            // is drawn.
            selected = if (num > 0) position % num else position
            invalidate()
        }
    }

    fun setViewPager(viewPager: ViewPager?) {
        setViewPager(viewPager, viewPager?.adapter?.count ?: 0)
    }

    fun setViewPager(viewPager: ViewPager?, count: Int) {
        this.viewPager?.removeOnPageChangeListener(listener)
        this.viewPager = viewPager
        viewPager?.addOnPageChangeListener(listener)
        selected = viewPager?.currentItem ?: 0
        setNum(count)
    }

    fun setNum(num: Int) {
        this.num = num
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dot = resources.displayMetrics.density * 6
        // Width allows two dot sizes per dot: at density 2 a dot is 12 px, so 3 dots ask for 72 by
        // 12.
        setMeasuredDimension(resolveSize((dot * 2 * num).toInt(), widthMeasureSpec), resolveSize(dot.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = height / 2f
        for (i in 0 until num) {
            paint.color = if (i == selected) Color.parseColor("#FFB020") else Color.parseColor("#DDDDDD")
            // Radius is half the height and centres sit four radii apart, so a 12 px high view
            // puts centres at 6, 30 and 54.
            canvas.drawCircle(r + i * 4 * r, r, r, paint)
        }
    }
}
