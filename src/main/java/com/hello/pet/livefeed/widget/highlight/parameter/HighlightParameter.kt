package com.hello.pet.livefeed.widget.highlight.parameter

import android.view.View

/** One tip of a guide: the view it points at, the tip (a view or a layout) and where it sits. */
class HighlightParameter private constructor(
    val highlightViewId: Int,
    val tipsView: View?,
    val tipsViewId: Int,
    val constraints: List<Constraints>,
    val marginOffset: MarginOffset,
) {
    class Builder {
        private var highlightViewId = View.NO_ID
        private var tipsView: View? = null
        private var tipsViewId = 0
        private var constraints: List<Constraints> = emptyList()
        private var marginOffset = MarginOffset(0, 0, 0, 0)

        fun setHighlightViewId(id: Int) = apply { highlightViewId = id }
        fun setTipsView(view: View) = apply { tipsView = view }
        fun setTipsViewId(layoutId: Int) = apply { tipsViewId = layoutId }
        fun setConstraints(list: List<Constraints>) = apply { constraints = list }
        fun setMarginOffset(offset: MarginOffset) = apply { marginOffset = offset }
        fun build() = HighlightParameter(highlightViewId, tipsView, tipsViewId, constraints, marginOffset)
    }
}
