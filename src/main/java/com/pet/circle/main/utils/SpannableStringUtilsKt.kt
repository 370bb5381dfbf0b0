/*
 * Builder extension that appends colored, optionally bold text and returns the builder so calls
 * can chain.
 */
package com.pet.circle.main.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * 追加一段带颜色的文字，可选加粗
 */
fun SpannableStringBuilder.appendColoredText(str: String, color: Int, bold: Boolean = false): SpannableStringBuilder {
    // Styling a separate builder limits the spans to the appended piece, leaving earlier text
    // unstyled.
    this.append(SpannableStringBuilder(str).apply {
        setSpan(ForegroundColorSpan(color), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) {
            setSpan(StyleSpan(Typeface.BOLD), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    })
    return this
}
