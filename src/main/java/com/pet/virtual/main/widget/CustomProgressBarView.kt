/*
 * Draws a pill-shaped bar, since the corner radius is half the height. The full width is drawn in
 * a light track colour, then a darker fill runs from the left edge for the stored percentage of
 * the width. Setting the value clamps it to 0 to 100 and redraws the view.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 领养进度条：圆角底色上按百分比画出进度
 */
class CustomProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private var currentProgress: Int = 0

    fun setCurrentProgress(progress: Int) {
        currentProgress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = Color.parseColor("#FFF1D6")
        canvas.drawRoundRect(rect, radius, radius, paint)
        // Example: a width of 300 at progress 40 puts the fill's right edge at 120, and at
        // progress 0 the fill has zero width.
        rect.right = width * currentProgress / 100f
        paint.color = Color.parseColor("#FFB020")
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
