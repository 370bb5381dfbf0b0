/*
 * Reports a cached room's data to the service's blockCallback, as FAILED when the update data is
 * null and as DATA_CHANGE otherwise. Nothing is reported if blockCallback, roomModel or its data
 * is null.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

private class RoomModelUpdateAction(
    private val data: Any?,
    private val service: BlockDataMainService,
    private val roomModel: BlockCacheModel?,
) : () -> Unit {
    override fun invoke() {
        val callback = service.blockCallback ?: return
        val type = if (data == null) {
            PetRoomSubDataType.FAILED
        } else {
            PetRoomSubDataType.DATA_CHANGE
        }
        callback.invoke(type, roomModel?.data ?: return)
    }
}
