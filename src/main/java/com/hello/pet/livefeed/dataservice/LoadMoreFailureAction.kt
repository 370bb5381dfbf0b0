package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

/** Tells the caller, on the UI thread, that the older messages could not be had. */
internal class LoadMoreFailureAction(
    private val callback: (PetLoadingState, List<BlockChatMessageItemData>?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(PetLoadingState.FAILED, null)
    }
}
