/*
 * Holds two prebuilt publish click events, one for the friends edit page and one for the home
 * page. Each val is a single shared object that callers reuse.
 */
package com.pet.circle.main.ubt

import com.cytavel.hiubt.event.ClickButtonEvent

object PostCardClickUBT {
    /** 发布导图文卡发布 */
    val CLICK_FEED_PUBLISH = ClickButtonEvent(
        "miaowa",
        "miaowa_app_friends",
        "miaowa_app_friends_edit_click_publish"
    )

    /** 宠知识发布 */
    val CLICK_FEED_PUBLISH_SUBMIT = ClickButtonEvent(
        "miaowa",
        "miaowa_app_home",
        "miaowa_app_home_click_feed_QandA_submit"
    )
}
