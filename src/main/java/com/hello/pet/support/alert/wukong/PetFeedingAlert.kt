/*
 * Feeding alert, open for subclassing, that loads the preload URL for key at construction with the
 * fields of FeedingAlertData as parameters; show reveals insert only on a true callback, and the
 * alert reports itself as not cancelable.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

/**
 * @title:喂猫弹窗
 */
open class PetFeedingAlert(
    activity: Activity?,
    data: FeedingAlertData,
    val key: String = "feeding_alert"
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

    override fun isCancelable(): Boolean = false

    class FeedingAlertData {
        var feedCount: Int = 0
        var status: Int = 0
        var catHouseId: String = ""
        var recordId: String = ""
        var catHouseName: String = ""
        var timestamp: String = ""
        var blockCode: String = ""

        /**
         * Copies all seven fields under keys matching their names, read at call time; since every
         * field defaults to 0 or an empty string and none is nullable, no value in the map is null
         * despite the Any? type.
         */
        fun toHashMap(): HashMap<String, Any?> {
            val data = HashMap<String, Any?>()

            data["feedCount"] = feedCount
            data["status"] = status
            data["catHouseId"] = catHouseId
            data["recordId"] = recordId
            data["catHouseName"] = catHouseName
            data["timestamp"] = timestamp
            data["blockCode"] = blockCode

            return data
        }
    }
}
