/*
 * Receives a block loader's result for one room and stores it in the BlockRoomData field that
 * matches the room's type. It then reports SUCCESS through a RefreshSuccessAction posted to the UI
 * thread. A null result is reported as FAILED directly, on whatever thread calls onLoadFinish.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail

internal class RefreshLoaderCallback(
    private val callback: (PetLoadingState, BlockRoomData) -> Unit,
    private val blockRoomData: BlockRoomData,
    private val service: BlockDataMainService,
) : IDataLoaderCallback {
    override fun onLoadFinish(
        serviceKey: String,
        blockId: String,
        blockDataLoadState: Int,
        loader: AbstractBlockDataLoader<*>,
        result: Any?,
    ) {
        if (result == null) {
            callback.invoke(PetLoadingState.FAILED, blockRoomData)
        } else {
            // Type 1 expects a CatHouseDetail, types 2 and 3 a PetUserFeedDetail, and type 4 a
            // PetUserFundingDetail. A result of another class makes the cast throw. Any other type
            // stores nothing but still reports SUCCESS.
            when (blockRoomData.type) {
                1 -> {
                    blockRoomData.catHouseDetail = result as CatHouseDetail
                }
                2, 3 -> {
                    blockRoomData.feedDetail = result as PetUserFeedDetail
                }
                4 -> {
                    blockRoomData.fundingDetail = result as PetUserFundingDetail
                }
            }
            service.runOnUIThread(
                RefreshSuccessAction(
                    callback = callback,
                    blockRoomData = blockRoomData
                )
            )
        }
    }
}
