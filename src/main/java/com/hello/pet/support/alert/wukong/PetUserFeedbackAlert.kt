/*
 * Feedback alert that loads the preload URL for key with the caller's map plus a type entry, shows
 * insert only on a true callback, and asks for bottom gravity.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

/**
 * @title:提交反馈
 * @description: 提交反馈
 */
class PetUserFeedbackAlert(
    activity: Activity?,
    data: HashMap<String, Any>,
    val key: String = "user_feedback"
) : AbstractWuKongAlert() {

    init {
        val preloadUrl = PetAlertPreload.getInstance().getPreloadUrl(key)
        // Writes into the caller's own map, replacing any existing type value.
        data["type"] = "feedback"
        loadAlert(activity, preloadUrl, data)
    }

    override fun show() {
        setCallbackAndNotify {
            if (it) {
                insert?.show()
            }
        }
    }

    override fun hide() {
        insert?.hide()
    }

    override fun getGravity(): Int = Gravity.BOTTOM
}
