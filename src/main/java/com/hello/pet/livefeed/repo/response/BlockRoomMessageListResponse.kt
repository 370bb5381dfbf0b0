package com.hello.pet.livefeed.repo.response

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/** A page of a cat house's chat, older messages first; isLastPage 1 when none are older. */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockRoomMessageListResponse {
    var messageList: ArrayList<BlockChatMessageItemData>? = null
    @set:JsonProperty("isLastPage")
    var isLastPage: Int = 0
}
