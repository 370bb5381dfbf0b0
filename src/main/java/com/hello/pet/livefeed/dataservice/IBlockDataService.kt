/*
 * Declares what a block data service offers: loading and filtering room lists, per-position status
 * and sub-data, chat history and sending, subscriptions, muting and lifecycle calls. Results reach
 * the caller through callbacks that carry a PetLoadingState or PetRoomSubDataType along with the
 * data.
 */
package com.hello.pet.livefeed.dataservice

import android.content.Context
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.GoPositionStatus
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest

interface IBlockDataService {
    fun getPositionStatus(pos: Int): GoPositionStatus
    fun fetchSubData(pos: Int, dataCallback: ((PetRoomSubDataType, Any) -> Unit)?)
    fun init(context: Context)
    fun loadRoomsWithFilter(context: Context, filter: HashMap<String, String>, loadCallback: (PetLoadingState, List<BlockRoomData>?) -> Unit)
    fun startLoadBlockData(context: Context, loadCallback: (PetLoadingState, List<BlockRoomData>?) -> Unit)
    /**
     * data may be null and pos defaults to 0, yet the callback's BlockRoomData is declared
     * non-null.
     */
    fun refresh(data: BlockRoomData?, pos: Int = 0, refreshCallback: (PetLoadingState, BlockRoomData) -> Unit)
    fun fetchRoomData(data: BlockRoomData?, callback: ((PetRoomSubDataType, Any) -> Unit)?)
    fun sendBlockMessage(sendMessageRequest: CatHouseSendMessageRequest, sendCallback: (Boolean) -> Unit)
    fun requestRoomInfo(roomId: String, roomCallback: (Any) -> Unit)
    fun catSubscribe(roomId: String, entryCallback: (Boolean, Int) -> Unit)
    /**
     * roomId may be null, and keepBlock defaults to false when omitted.
     */
    fun leaveBlock(roomId: String?, keepBlock: Boolean = false)
    fun loadRoomsByFilter(filter: HashMap<String, String>?, loadCallback: (PetLoadingState, List<BlockRoomData>?) -> Unit)
    /**
     * Takes the same callback type as unobserveRoomList, so the same function instance can be
     * passed to both to register and later remove it.
     */
    fun observeRoomList(loadCallback: (PetLoadingState, List<BlockRoomData>?) -> Unit)
    fun setMuted(mutedVal: Boolean, muteCallback: (Any) -> Unit)
    fun release(context: Context)
    fun loadMoreBlockChatMessage(blockInfo: BlockRoomData?, chatCallback: (PetLoadingState, List<BlockChatMessageItemData>) -> Unit)
    fun closeStockFood(catId: String, infoCallback: (Any) -> Unit)
    fun switchCatHouseCamera(messageId: String, reportCallback: (Boolean, String) -> Unit)
    /**
     * Pass the same function instance that was given to observeRoomList.
     */
    fun unobserveRoomList(loadCallback: (PetLoadingState, List<BlockRoomData>?) -> Unit)
    fun getRoomList(): MutableList<BlockRoomData>
    fun getRoomCount(): Int
    fun getCapacity(): Int
    fun dispose()
}
