package com.cytavel.vehicle.ui.richtextview.span

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Adds the given spacing in pixels between letters, measured against the width of one character.
 */
class RichLetterSpacingSpan(private val spacingPx: Int, private val characterWidth: Float) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        apply(tp)
    }

    override fun updateMeasureState(tp: TextPaint) {
        apply(tp)
    }

    private fun apply(tp: TextPaint) {
        if (characterWidth > 0f) tp.letterSpacing = spacingPx / characterWidth
    }
}
