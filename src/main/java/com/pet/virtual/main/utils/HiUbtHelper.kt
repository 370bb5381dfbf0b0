/*
 * Wraps HiUBT event tracking. Each function builds one event tagged "miaowa" and hands it to the
 * shared HiUBT instance's track. Page-view and expose events always use the page id
 * "miaowa_app_mine", while click events take the page id from the caller.
 */
package com.pet.virtual.main.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * HiUBT埋点工具类
 */
object HiUbtHelper {

    /**
     * 追踪按钮点击
     */
    fun trackButtonClick(buttonName: String, pageId: String) {
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "miaowa",
                pageId,
                buttonName
            )
        )
    }

    /**
     * 追踪页面浏览/离开
     */
    fun trackMinePageView(isInMine: Boolean = true) {
        // isInMine defaults to true. True records entering the page and false records leaving it,
        // both under the same page id.
        if (isInMine) {
            HiUBT.getInstance().track(
                PageViewEvent("miaowa", "miaowa_app_mine")
            )
        } else {
            HiUBT.getInstance().track(
                PageViewOutEvent("miaowa", "miaowa_app_mine")
            )
        }
    }

    /**
     * 追踪曝光
     */
    fun trackExpose(moduleId: String, contentId: String) {
        // moduleId and contentId pass through unchanged, followed by the constant 1.
        HiUBT.getInstance().track(
            ExposeEvent("miaowa", "miaowa_app_mine", moduleId, contentId, 1)
        )
    }
}
