/*
 * Describes the highlight for the tv_live_subscribe view, inflating the subscribe tip layout by id
 * and placing it below that view, aligned to its start.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.R
import com.hello.pet.livefeed.widget.highlight.parameter.Constraints
import com.hello.pet.livefeed.widget.highlight.parameter.HighlightParameter
import com.hello.pet.livefeed.widget.highlight.parameter.MarginOffset
import com.hello.pet.livefeed.widget.highlight.util.getDp

internal object TopSubscribeHighlightProvider : () -> HighlightParameter {
    override fun invoke(): HighlightParameter =
        HighlightParameter.Builder()
            .setHighlightViewId(R.id.tv_live_subscribe)
            .setTipsViewId(R.layout.pet_live_tip_subscribe_layout)
            .setConstraints(Constraints.TopToBottomOfHighlight + Constraints.StartToStartOfHighlight)
            .setMarginOffset(MarginOffset(getDp(-14), getDp(13), 0, 0))
            .build()
}
