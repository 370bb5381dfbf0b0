/*
 * Share alert whose constructor looks up the preload URL registered under key and starts loading
 * it with one parameter, configInvitedFeedFirst; show and hide then act on insert.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

/**
 * @title: 喂猫分享弹窗
 */
class PetFeedShareAlert(
    activity: Activity?,
    configInvitedFeedFirst: String,
    val key: String = "live_feed_share"
) : AbstractWuKongAlert() {

    init {
        val preloadUrl = PetAlertPreload.getInstance().getPreloadUrl(key)
        val map = HashMap<String, Any>()
        map["configInvitedFeedFirst"] = configInvitedFeedFirst
        loadAlert(activity, preloadUrl, map)
    }

    override fun show() {
        setCallbackAndNotify {
            // Only a true callback result shows insert; a null insert does nothing.
            if (it) {
                insert?.show()
            }
        }
    }

    override fun hide() {
        insert?.hide()
    }
}
