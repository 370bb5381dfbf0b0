/*
 * Reports a refreshed room to the callback, always with SUCCESS. RefreshLoaderCallback posts it to
 * the UI thread.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

internal class RefreshSuccessAction(
    private val callback: (PetLoadingState, BlockRoomData) -> Unit,
    private val blockRoomData: BlockRoomData,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(PetLoadingState.SUCCESS, blockRoomData)
    }
}
