package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import com.amap.api.maps2d.MapView

/** The map of a funding block, showing where the new cat house is to be. */
class MyMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : MapView(context, attrs)
