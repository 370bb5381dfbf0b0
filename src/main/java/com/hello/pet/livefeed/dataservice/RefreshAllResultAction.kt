/*
 * Forwards a refresh-all outcome, with the state it was given and the new room list, to the
 * callback unchanged.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

private class RefreshAllResultAction(
    private val callback: (PetLoadingState, List<BlockRoomData>) -> Unit,
    private val state: PetLoadingState,
    private val newList: ArrayList<BlockRoomData>,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(state, newList)
    }
}
