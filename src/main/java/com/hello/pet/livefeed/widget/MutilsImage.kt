/*
 * A FrameLayout of round avatars, each 24 dp and shifted right by two thirds of its width, loaded
 * by Glide.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

/** A row of overlapping round avatars (the supporters of a funding), at most [max] of them. */
class MutilsImage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun addViews(images: List<String?>, max: Int) {
        // Clears the previous avatars so repeated calls do not stack them.
        removeAllViews()
        val size = (24 * resources.displayMetrics.density).toInt()
        images.take(max).forEachIndexed { index, url ->
            val image = RoundedImageView(context).apply {
                isOval = true
                scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            }
            // At density 3 the size is 72 px and the avatars start at 0, 48 and 96, so each one
            // covers a third of the one before.
            addView(image, LayoutParams(size, size).apply { leftMargin = index * size * 2 / 3 })
            // A null url loads an empty string instead.
            Glide.with(context).load(url ?: "").into(image)
        }
    }
}
