package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The user's cat coins: general ones, which feeding spends, and gift ones. */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserCoinInfo {
    var general: Int = 0
    var gift: Int = 0
}
