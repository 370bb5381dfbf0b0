package com.hello.pet.livefeed.dataservice.model

/**
 * A block kept by BlockDataLoaderManager. state: 1 not loaded, 2 loading, 0 loaded, 3 failed,
 * 4 loaded and to be replayed whole on the next entry. msgUpdateState: 0 idle, 2 loading, 1 failed.
 */
class BlockCacheModel {
    var serviceKey: String = ""
    var data: BlockRoomData? = null
    var blockId: String = ""
    var blockType: Int = 0
    var state: Int = 1
    var lastNotifyUIState: Int = 1
    var msgUpdateState: Int = 0
    var messagePageSize: Int = 20
}
