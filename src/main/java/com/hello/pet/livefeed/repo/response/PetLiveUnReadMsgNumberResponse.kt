/*
 * Holds the unread and red counts returned by petLiveUnReadMsgNumber; either one stays null when
 * the response omits it.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetLiveUnReadMsgNumberResponse(
    var unReadNum: Int? = null,
    var redNum: Int? = null,
)
