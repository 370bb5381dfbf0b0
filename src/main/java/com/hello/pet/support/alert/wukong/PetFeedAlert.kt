/*
 * Bottom-placed alert for the feed_alert key by default, loading its preloaded URL at construction
 * and calling insert?.a() on show once the load succeeds. FeedAlertData gathers the fields a
 * caller can pass as the data map, and toHashMap turns them into that map.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload

class PetFeedAlert(activity: Activity?, data: HashMap<String, Any>, val key: String = PetAlertPreload.feedAlertKey) :
    AbstractWuKongAlert() {
    /**
     * feedCancel matches the action string that AbstractWuKongAlert.handleAction handles by
     * default when the attached callback does not consume it.
     */
    companion object {
        const val feedCount = "feedcount"
        const val feedTime = "feedtime"
        const val feedTimeGood = "feedtime_good"
        const val feedCountZero = "feedcount_zero"
        const val feedSuccess = "feed_success"
        const val feedCancel = "feed.cancel"
        const val feedDo = "feed.do"
        const val feedShare = "feed.share"
    }

    init {
        loadAlert(activity, PetAlertPreload.getInstance().getPreloadUrl(key), data)
    }

    override fun show() {
        setCallbackAndNotify {
            if (it) {
                insert?.a()
            }
        }
    }

    override fun hide() {
        insert?.c()
    }


    class FeedAlertData {
        /* action type
        feedcount、feedtime、feedtime_good、feedcount_zero、feed_success
         */
        var type: String = ""
        var iconCount: String = ""
        var title: String = ""
        var subTitle: String = ""
        var maxProgress: String = ""
        var nowProgress: String = ""
        var feedMoney: String = ""
        var leftFeedMoney: String = ""
        var feedButtonTextPrefix: String = ""

        /**
         * Keys are the property names and every value is a string, empty unless set, so the map
         * always has all nine entries.
         */
        fun toHashMap() : HashMap<String, Any> {
            val map = HashMap<String, Any>()
            map.put("type", type)
            map.put("iconCount", iconCount)
            map.put("title", title)
            map.put("subTitle", subTitle)
            map.put("maxProgress", maxProgress)
            map.put("nowProgress", nowProgress)
            map.put("feedMoney", feedMoney)
            map.put("leftFeedMoney", leftFeedMoney)
            map.put("feedButtonTextPrefix", feedButtonTextPrefix)
            return map
        }
    }
}
