/*
 * Puts a full-size overlay holding a tip view on top of the root layout and, once layout has run,
 * moves the tip beside the anchor view. The parameter lambda is read again on every show. The
 * layer field holds the overlay from show until dismiss, so each of the two acts only once.
 */
package com.hello.pet.livefeed.widget.highlight

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.hello.pet.livefeed.widget.highlight.parameter.Constraints
import com.hello.pet.livefeed.widget.highlight.parameter.HighlightParameter

/**
 * Shows a guide tip over [root] next to the view the parameter points at. A tap on the tip (or
 * on the dimmed rest) calls [onClick] and dismisses it; dismissing calls [onDismiss].
 */
class PetHighlight(
    private val root: FrameLayout,
    private val parameter: () -> HighlightParameter,
    private val onClick: (View) -> Unit,
    private val onDismiss: () -> Unit,
) {
    /**
     * Non-null exactly while the overlay is attached; show, dismiss and isShowing all test it.
     */
    private var layer: FrameLayout? = null

    val isShowing: Boolean
        get() = layer != null

    fun show() {
        if (layer != null) return
        val param = parameter()
        // If root has no view with that id, nothing is shown and layer stays null.
        val anchor = root.findViewById<View>(param.highlightViewId) ?: return
        // Passing false for attachToRoot lets the tip be added to the overlay instead of to root.
        val tip = param.tipsView ?: LayoutInflater.from(root.context).inflate(param.tipsViewId, root, false)
        (tip.parent as? FrameLayout)?.removeView(tip)
        val overlay = FrameLayout(root.context)
        overlay.setOnClickListener { onClick(it); dismiss() }
        tip.setOnClickListener { onClick(it); dismiss() }
        overlay.addView(tip, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        root.addView(overlay, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        layer = overlay
        // Posting waits for layout, so the tip and anchor heights are known by then.
        overlay.post {
            val rootPos = IntArray(2).also { root.getLocationInWindow(it) }
            val anchorPos = IntArray(2).also { anchor.getLocationInWindow(it) }
            val left = anchorPos[0] - rootPos[0]
            val top = anchorPos[1] - rootPos[1]
            var x = left
            var y = top
            // Constraints apply in list order, and a later one overrides an earlier one on the
            // same axis. For example, an anchor at top 200 with height 50 and
            // TopToBottomOfHighlight gives y = 250.
            param.constraints.forEach {
                when (it) {
                    Constraints.TopToBottomOfHighlight -> y = top + anchor.height
                    Constraints.BottomToTopOfHighlight -> y = top - tip.height
                    Constraints.StartToStartOfHighlight -> x = left
                }
            }
            tip.x = (x + param.marginOffset.start - param.marginOffset.end).toFloat()
            tip.y = (y + param.marginOffset.top - param.marginOffset.bottom).toFloat()
        }
    }

    fun dismiss() {
        val overlay = layer ?: return
        // Cleared before removal, so a second call returns early.
        layer = null
        root.removeView(overlay)
        onDismiss()
    }
}
