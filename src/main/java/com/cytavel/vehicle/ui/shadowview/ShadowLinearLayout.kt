/*
 * Keeps the corner radius and shadow alpha in fields that a view outline provider reads each time
 * the outline is built, and clips the children to that rounded outline.
 */
package com.cytavel.vehicle.ui.shadowview

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/**
 * A LinearLayout with rounded corners and a drop shadow of the given elevation and alpha.
 */
class ShadowLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var radius = 0
    private var shadowAlpha = 1f

    fun setRadiusAndShadow(radius: Int, shadowElevation: Int, shadowAlpha: Float) {
        this.radius = radius
        this.shadowAlpha = shadowAlpha
        elevation = shadowElevation.toFloat()
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline takes the view's current width and height, so it follows later size
                // changes.
                outline.setRoundRect(0, 0, view.width, view.height, this@ShadowLinearLayout.radius.toFloat())
                outline.alpha = this@ShadowLinearLayout.shadowAlpha
            }
        }
        // Makes the outline rebuild now with the new values.
        invalidateOutline()
    }
}
