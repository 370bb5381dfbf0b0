/*
 * Feed-success alert that starts loading the preload URL for key at construction, passing the
 * fields of data as a map, and shows insert only when the show callback reports true.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

/**
 * @title: 喂猫成功提示
 */
class PetFeedSuccAlert(
    activity: Activity?,
    data: PetFeedAlert.FeedAlertData,
    val key: String = "feed_succ_alert"
) : AbstractWuKongAlert() {

    init {
        loadAlert(activity, PetAlertPreload.getInstance().getPreloadUrl(key), data.toHashMap())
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
}
