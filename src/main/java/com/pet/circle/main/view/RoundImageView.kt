/*
 * Clips the image to a rounded rectangle that covers the whole view, with the corner radius taken
 * from a dimension resource.
 */
package com.pet.circle.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image with rounded corners (radius pet_circle_image_radius) as the posts' pictures show.
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val radius = resources.getDimension(com.hello.pet.R.dimen.pet_circle_image_radius)
    private val path = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The path is rebuilt on every draw so it follows the current size, and save and restore
        // keep the clip away from anything drawn after this view.
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
