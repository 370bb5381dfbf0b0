package com.cytavel.bifrost.embedview.customview

import android.content.Context
import android.widget.FrameLayout

/**
 * The native barrage (bullet comment) layer a page embeds with type custom_barrage.
 */
class HBEmbedBarrageView(context: Context) : FrameLayout(context)
