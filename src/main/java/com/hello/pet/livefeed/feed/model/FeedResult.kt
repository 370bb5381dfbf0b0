package com.hello.pet.livefeed.feed.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A feeding order: status 2 or 3 while the feeder works, 4 done, -1 failed. */
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedResult {
    var status: Int = 0
    var recordId: String? = null
}
