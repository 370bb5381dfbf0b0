/*
 * A replacement span that measures and draws its text at its own font size inside a rounded
 * rectangle, which can also be filled. getSize and draw follow the same layout: outer padding,
 * border, inner padding, then the text, mirrored on the right.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text inside a rounded border, with optional fill, inner and outer padding.
 */
class RichBorderSpan(
    private val textColor: Int,
    private val fontSize: Int,
    private val borderWidth: Float,
    private val borderColor: Int,
    private val cornerRadius: Int,
    private val insetPadding: Int,
    private val outsetPadding: Int,
    private val bgColor: Int?
) : ReplacementSpan() {

    /**
     * Measures at fontSize on the shared paint and then puts the old size back, so text drawn
     * later is not affected.
     */
    private fun textWidth(paint: Paint, text: CharSequence?, start: Int, end: Int): Float {
        val size = paint.textSize
        paint.textSize = fontSize.toFloat()
        val width = paint.measureText(text, start, end)
        paint.textSize = size
        return width
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Example: text 40 px, inset 4, outset 2 and border 1 give 40 + 12 + 2 = 54. fm is left
        // untouched, so the line height follows the surrounding text.
        return (textWidth(paint, text, start, end) + 2 * (insetPadding + outsetPadding) + 2 * borderWidth).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val oldColor = paint.color
        val oldStyle = paint.style
        val oldSize = paint.textSize
        // The stroke is centred on the rectangle's edge, so each side sits half a border inward;
        // with x 0 and width 54 the sides fall at 2.5 and 51.5.
        val rect = RectF(
            x + outsetPadding + borderWidth / 2, top + borderWidth / 2,
            x + getSize(paint, text, start, end, null) - outsetPadding - borderWidth / 2, bottom - borderWidth / 2
        )
        bgColor?.let {
            paint.style = Paint.Style.FILL
            paint.color = it
            canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.color = borderColor
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        paint.style = Paint.Style.FILL
        paint.color = textColor
        paint.textSize = fontSize.toFloat()
        // The text starts after the outer padding, border and inner padding, on the line's
        // baseline y.
        if (text != null) canvas.drawText(text, start, end, x + outsetPadding + insetPadding + borderWidth, y.toFloat(), paint)
        paint.color = oldColor
        paint.style = oldStyle
        paint.textSize = oldSize
    }
}
