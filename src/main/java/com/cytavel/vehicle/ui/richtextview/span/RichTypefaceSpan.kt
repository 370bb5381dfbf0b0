/*
 * Applies one typeface both when text is measured and when it is drawn, so layout widths match the
 * drawn glyphs.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class RichTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface
    }

    override fun updateMeasureState(tp: TextPaint) {
        tp.typeface = typeface
    }
}
