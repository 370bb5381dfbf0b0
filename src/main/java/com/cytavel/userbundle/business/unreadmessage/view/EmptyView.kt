package com.cytavel.userbundle.business.unreadmessage.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.hello.pet.R

/**
 * The empty state of a list: one centred line of text.
 */
class EmptyView(context: Context) : FrameLayout(context) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.me_empty_view_text)
    }

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

}
