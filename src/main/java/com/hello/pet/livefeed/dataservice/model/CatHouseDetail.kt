/*
 * Holds one detail record as a mutable bean whose properties all start with a default, so a
 * fastjson parse missing a key leaves an empty string, zero, false, null or an empty list instead
 * of failing.
 */
package com.hello.pet.livefeed.dataservice.model

import com.alibaba.fastjson.annotation.JSONField

class CatHouseDetail {
    var id: String = ""
    var catHouseDeviceId: String = ""
    var catHouseDeviceKey: String = ""
    var name: String = ""
    var describes: String = ""
    var historyImage: String = ""
    var shufflingImage: String = ""
    var stream1: String = ""
    var stream2: String = ""
    var stream3: String = ""
    var streamJson: String = ""
    var bucketCapacity: Int = 0
    var upperLimit: Int = 0
    var createTime: Long = 0
    var updateTime: Long = 0
    var qrCode: String = ""
    var updateTimeAgo: Int = 0
    var deviceInfo: String = ""
    var address: String = ""
    var longitude: String = ""
    var latitude: String = ""
    var onlineUser: Int = 0
    var stockFoodsFlag: Int = 0
    var waterCount: String = ""
    var tags: String = ""
    var distance: String = ""
    var coverImage: String = ""
    var subscribeCount = 0

    /**
     * Kotlin names the getter of an is-prefixed property isOperationShow(), and bean naming can
     * turn that into the key "operationShow"; the explicit name keeps the JSON key identical to
     * the property, as on the other annotated flags.
     */
    @JSONField(name = "isOperationShow")
    var isOperationShow = 0
    var userSubsCount = 0
    var runDays = 0
    @JSONField(name = "isSubscribe")
    var isSubscribe: Boolean? = false

    @JSONField(name = "isPopular")
    var isPopular = 0

    @JSONField(name = "isPromptEmptyPlate")
    var isPromptEmptyPlate = false

    @JSONField(name = "isDelete")
    var isDelete = 0

    @JSONField(name = "isCat")
    var isCat = 0
    var todayFeedCount = 0
    var todayFeedUserCount = 0
    var todayUserFeedCount = 0
    var todayShowCount = 0

    /**
     * Stays null until assigned.
     */
    var tempMsgList: ArrayList<BlockChatMessageItemData>? = null
    var lastFeedTime: String = ""
    /**
     * Starts as an empty list rather than null.
     */
    var catList: ArrayList<String> = ArrayList()
    var liteInfo: CatHouseLiteInfo? = null
}
