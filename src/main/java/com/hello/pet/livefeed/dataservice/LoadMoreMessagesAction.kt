/*
 * Merges a fetched page of earlier chat messages into the room's list on the UI thread. It reports
 * the page as LAST_PAGE_DATA when isLastPage is 1 and as SUCCESS otherwise, and always clears
 * msgUpdateState to 0.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.response.BlockRoomMessageListResponse
import com.cytavel.networking.http.core.HiResponse

internal class LoadMoreMessagesAction(
    private val result: HiResponse<BlockRoomMessageListResponse>,
    private val roomModel: BlockCacheModel,
    private val alreadyList: ArrayList<BlockChatMessageItemData>?,
    private val callback: (PetLoadingState, List<BlockChatMessageItemData>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val messageListResponse = result.data
        if (messageListResponse != null) {
            // replace with an empty list and append the fetched messages through the chat manager
            if (alreadyList != null && alreadyList.size <= 20) {
                val resultMessageList = messageListResponse.messageList
                if (resultMessageList != null) {
                    messageListResponse.messageList = ArrayList()
                    CatHouseChatManager.appendMessages(
                        messageListResponse.messageList!!,
                        resultMessageList
                    )
                }
            }
            callback.invoke(
                if (messageListResponse.isLastPage == 1) PetLoadingState.LAST_PAGE_DATA else PetLoadingState.SUCCESS,
                messageListResponse.messageList
            )
            // The callback sees the page before it is inserted at index 0, ahead of the messages
            // already held. A null response body skips both steps.
            if (messageListResponse.messageList != null) {
                alreadyList?.addAll(0, messageListResponse.messageList!!)
            }
        }
        roomModel.msgUpdateState = 0
    }
}
