/*
 * Builds highlight settings that place the given tips view against the view with id ll_feed,
 * anchored above it and aligned to its start edge.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import com.hello.pet.R
import com.hello.pet.livefeed.widget.highlight.parameter.Constraints
import com.hello.pet.livefeed.widget.highlight.parameter.HighlightParameter
import com.hello.pet.livefeed.widget.highlight.parameter.MarginOffset
import com.hello.pet.livefeed.widget.highlight.util.getDp

internal class EatFoodHighlightProvider(
    private val tempView: View
) : () -> HighlightParameter {
    override fun invoke(): HighlightParameter =
        HighlightParameter.Builder()
            .setHighlightViewId(R.id.ll_feed)
            .setTipsView(tempView)
            .setConstraints(Constraints.BottomToTopOfHighlight + Constraints.StartToStartOfHighlight)
            .setMarginOffset(MarginOffset(getDp(-86), 0, 0, getDp(1)))
            .build()
}
