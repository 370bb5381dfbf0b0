package com.cytavel.vehicle.ui.richtextview.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cytavel.vehicle.ui.richtextview.TextClickLink

/**
 * Reports a tap on its segment with the segment text and link; keeps the segment's own colour.
 */
class RichClickableSpan(
    private val text: String?,
    private val clickLink: TextClickLink?,
    private val keepTextColor: Boolean,
    private val clickAction: ((text: String?, clickLink: TextClickLink?) -> Unit)? = null
) : ClickableSpan() {

    override fun onClick(widget: View) {
        clickAction?.invoke(text, clickLink)
    }

    override fun updateDrawState(ds: TextPaint) {
        if (!keepTextColor) super.updateDrawState(ds)
    }
}
