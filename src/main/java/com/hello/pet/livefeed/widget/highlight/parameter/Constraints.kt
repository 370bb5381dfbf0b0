package com.hello.pet.livefeed.widget.highlight.parameter

/** Where a tip sits against the view it points at; two are combined with +. */
enum class Constraints {
    TopToBottomOfHighlight,
    BottomToTopOfHighlight,
    StartToStartOfHighlight;

    operator fun plus(other: Constraints): List<Constraints> = listOf(this, other)
}
