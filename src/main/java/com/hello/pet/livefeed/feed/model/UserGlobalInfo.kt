package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The user's totals across cat houses. */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserGlobalInfo {
    var catCoin: Int = 0
    var feedCatHouseNumber: Int = 0
}
