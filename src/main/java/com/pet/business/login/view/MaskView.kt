/*
 * An image view that reports the first touch of each gesture to the callback that was set.
 */
package com.pet.business.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * 访客模式下盖在内容上的图片，按下即回调
 */
class MaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    interface OnTouchDownCallback {
        fun onTouchDown()
    }

    private var callback: OnTouchDownCallback? = null

    fun setOnTouchDownCallback(callback: OnTouchDownCallback?) {
        this.callback = callback
    }

    /**
     * Consuming ACTION_DOWN keeps the whole gesture on this view, so views beneath never get it.
     * Later events go to the image view's normal handling. The down event is consumed even when no
     * callback is set.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            callback?.onTouchDown()
            return true
        }
        return super.onTouchEvent(event)
    }
}
