package com.hello.pet.livefeed.dataservice.chat

import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

/** Told of each chat message pushed to the app (CatHouseChatManager.dispatchMessage). */
interface ICatHouseChatMessage {
    fun onMessage(rawMsg: BlockChatMessageItemData)
}
