package com.hello.pet.livefeed.dataservice.model

import com.alibaba.fastjson.annotation.JSONField

/** What the user has to do with a cat house: subscribed, muted, coins, houses fed. */
class CatHouseLiteInfo {
    @JSONField(name = "isSubscribe")
    var isSubscribe: Boolean? = null
    @JSONField(name = "isMuted")
    var isMuted: Boolean? = null
    var userSubsCount: Int = 0
    var stockFoodsFlag: Int = 0
    var catCoin: Int = 0
    var feedCatHouseNumber: Int = 0
}
