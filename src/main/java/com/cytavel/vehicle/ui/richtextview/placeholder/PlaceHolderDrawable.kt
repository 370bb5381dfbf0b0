package com.cytavel.vehicle.ui.richtextview.placeholder

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * An empty box of the image's size that holds its place until the image loads.
 */
class PlaceHolderDrawable(width: Int, height: Int) : Drawable() {

    init {
        setBounds(0, 0, width, height)
    }

    override fun draw(canvas: Canvas) {
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSPARENT
}
