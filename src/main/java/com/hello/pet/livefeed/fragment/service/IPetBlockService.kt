package com.hello.pet.livefeed.fragment.service

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment

/**
 * A block page of the vertical feed; PetBlockAdapter builds the fragment of the service whose
 * registerBlockType equals the block's IBlockModel.fetchBlockType.
 */
interface IPetBlockService {
    fun registerBlockType(): Int
    fun registerBlockDesc(): String?
    fun registerBlockFragment(map: Map<String, Any?>?): PetBaseBlockFragment?
    fun refreshData(blockRoomData: BlockRoomData?)
}
