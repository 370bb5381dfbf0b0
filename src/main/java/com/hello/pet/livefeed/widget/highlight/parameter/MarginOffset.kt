package com.hello.pet.livefeed.widget.highlight.parameter

/** A tip's shift from its constrained place, in pixels. */
data class MarginOffset(val start: Int, val top: Int, val end: Int, val bottom: Int)
