/*
 * Fetches an earlier page of chat messages for a room and hands the outcome to the UI thread.
 * msgUpdateState on the cache model tracks the request: it is 2 while the request runs and 1 after
 * a failed response. LoadMoreMessagesAction resets it to 0 after a successful response.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.cytavel.networking.http.core.await

internal suspend fun BlockDataMainService.loadMoreBlockChatMessage(
    roomData: BlockRoomData,
    roomModel: BlockCacheModel,
    houseId: String,
    pageSize: Int,
    service: BlockDataMainService,
    callback: (state: PetLoadingState, data: List<BlockChatMessageItemData>?) -> Unit,
) {
    val messageList = roomData.messageList
    roomModel.msgUpdateState = 2
    val blockRoomMessageListRequest = BlockRoomMessageListRequest(houseId, pageSize)
    // The id of the list's first message anchors the page. With a null or empty list the request
    // carries no msgId.
    if (messageList != null && messageList.isNotEmpty()) {
        blockRoomMessageListRequest.msgId = messageList[0].id
    }
    val result = service.liveFeedService.blockRoomMessageList(blockRoomMessageListRequest).await()
    if (result.isSuccess) {
        service.runOnUIThread(
            LoadMoreMessagesAction(
                result = result,
                roomModel = roomModel,
                alreadyList = messageList,
                callback = callback
            )
        )
    } else {
        service.runOnUIThread(
            LoadMoreFailureAction(
                callback = callback
            )
        )
        roomModel.msgUpdateState = 1
    }

}
