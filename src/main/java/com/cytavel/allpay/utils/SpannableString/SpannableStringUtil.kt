/*
 * A Builder keeps one SpannableStringBuilder and the offset where its latest append began. The
 * style setters span from that offset to the current end, and create returns that same builder,
 * not a copy.
 */
package com.cytavel.allpay.utils.SpannableString

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.graphics.Typeface

/**
 * Builds styled text piece by piece: each style applies to the piece appended last.
 */
object SpannableStringUtil {
    @JvmStatic
    fun getBuilder(text: CharSequence): Builder = Builder().append(text)

    class Builder {
        private val builder = SpannableStringBuilder()
        // After appending "ab" and then "cd" this is 2, so a color set now covers only "cd".
        private var start = 0

        fun append(text: CharSequence): Builder {
            start = builder.length
            builder.append(text)
            return this
        }

        fun setForegroundColor(color: Int): Builder {
            // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking this style.
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun setBold(): Builder {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return this
        }

        fun create(): SpannableStringBuilder = builder
    }
}
