/*
 * A Glide target that, once the bitmap arrives, replaces the image span over a fixed index range
 * of a shared SpannableStringBuilder and gives the builder back to the TextView.
 */
package com.cytavel.vehicle.ui.richtextview

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan

/**
 * Puts a loaded bitmap over the placeholder character of its segment and shows the text again.
 */
class ImageSpanTarget(
    private val spanned: SpannableStringBuilder,
    private val textView: TextView,
    private val detail: RichTextDetail,
    private val startIndex: Int,
    private val endIndex: Int
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
        val drawable = BitmapDrawable(textView.resources, resource)
        // The bounds are the bitmap's pixel size; AlignVerticalImageSpan reads right as its width
        // and bottom as its height.
        drawable.setBounds(0, 0, resource.width, resource.height)
        // Drops any image span already over the range, so only the loaded image draws there.
        spanned.getSpans(startIndex, endIndex, AlignVerticalImageSpan::class.java).forEach { spanned.removeSpan(it) }
        spanned.setSpan(AlignVerticalImageSpan(drawable, detail.imageAlign), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = spanned
    }
}
