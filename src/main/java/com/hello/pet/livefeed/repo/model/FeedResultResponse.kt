package com.hello.pet.livefeed.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The state of a feeding order asked for by its record id. */
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedResultResponse {
    var status: Int = 0
    var recordId: String? = null
    var feedCatFullCountMessage: String? = null
}
