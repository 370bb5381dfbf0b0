package com.cytavel.bundlelibrary.business.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * The app's on/off switch.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : Switch(context, attrs)
