package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** What the feed alert shows: its text and the coins the user has left to feed with. */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedContent {
    var content: String? = null
    var leftFeedMoney: Int = 0

    fun toHashMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["content"] = content ?: ""
        map["leftFeedMoney"] = leftFeedMoney.toString()
        return map
    }
}
