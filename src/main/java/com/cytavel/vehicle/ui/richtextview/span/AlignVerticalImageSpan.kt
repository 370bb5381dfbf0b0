/*
 * An image span whose width comes from the drawable's bounds and whose vertical place in the line
 * comes from the align string.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An image span placed at the top, bottom or (by default) centre of the line.
 */
class AlignVerticalImageSpan(drawable: Drawable, private val align: String) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return drawable.bounds.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        val height = d.bounds.bottom
        // With top 0, bottom 40 and a 20 px image, "top" gives 0, "bottom" gives 20, and any other
        // value centres it at 10.
        val transY = when (align) {
            "top" -> top
            "bottom" -> bottom - height
            else -> top + (bottom - top - height) / 2
        }
        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
