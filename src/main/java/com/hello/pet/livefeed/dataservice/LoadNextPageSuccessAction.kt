/*
 * Reports a successfully loaded next page of rooms. It sets the service's loadingState to SUCCESS
 * first, so the callback already sees the new state.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.publicbundle.logger.Logger

private class LoadNextPageSuccessAction(
    private val service: BlockDataMainService,
    private val callback: (PetLoadingState, List<BlockRoomData>) -> Unit,
    private val newList: ArrayList<BlockRoomData>,
) : () -> Unit {
    override fun invoke() {
        Logger.log(BlockDataMainService.TAG, "new fetchBlockPreloadList, callback success")
        service.loadingState = PetLoadingState.SUCCESS
        callback.invoke(PetLoadingState.SUCCESS, newList)
    }
}
