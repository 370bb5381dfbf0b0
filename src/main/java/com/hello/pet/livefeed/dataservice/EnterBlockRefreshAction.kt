/*
 * Applies one result loaded on entering a block to its BlockRoomData and reports the outcome
 * through the callback. A null result is reported as FAILED. A UserFeedDynamicData, CatHouseDetail
 * or PetUserFundingDetail is stored in its matching field and reported as DATA_CHANGE. Any other
 * type changes nothing and reports nothing.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.cytavel.publicbundle.logger.Logger

internal class EnterBlockRefreshAction(
    private val data: Any?,
    private val callback: ((PetRoomSubDataType, Any) -> Unit)?,
    private val roomData: BlockRoomData,
) : () -> Unit {
    override fun invoke() {
        var needRefresh = false
        if (data == null) {
            callback?.invoke(PetRoomSubDataType.FAILED, roomData)
        } else if (data is UserFeedDynamicData) {
            Logger.log(BlockDataMainService.TAG, "enter block refresh data, 11")
            needRefresh = true
            roomData.feedDynamicData = data
        } else if (data is CatHouseDetail) {
            needRefresh = true
            roomData.catHouseDetail = data
            // Pending temp messages replace any existing messageList. Clearing tempMsgList
            // afterwards stops a second run from moving them again.
            if (data.tempMsgList == null || data.tempMsgList!!.isEmpty()) {
                // no temp message
            } else {
                // move the temporary messages into a fresh room message list
                roomData.messageList = ArrayList()
                CatHouseChatManager.appendMessages(
                    roomData.messageList!!, data.tempMsgList!!
                )
                data.tempMsgList = null
            }
            // A positive count from the TCP channel overrides the detail's own onlineUser: for
            // example, 37 overwrites it, while 0 keeps the loaded value.
            if (roomData.onlineMumberUpdateByTcp > 0) {
                roomData.catHouseDetail?.onlineUser = roomData.onlineMumberUpdateByTcp
            }
        } else if (data is PetUserFundingDetail) {
            needRefresh = true
            roomData.fundingDetail = data
        }
        if (needRefresh) {
            callback?.invoke(PetRoomSubDataType.DATA_CHANGE, roomData)
        }
    }
}
